package com.soltebex.ly_hospital.main.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.common.activity.BaseToolBarActivity;
import com.soltebex.ly_hospital.common.model.User;
import com.soltebex.ly_hospital.common.util.TimeFormatter;
import com.soltebex.txutils.AccountManager;
import com.soltebex.txutils.TxFramework;

/**
 * Shows this month's wage page of the user's ID card from the API host. Without a bound card it
 * offers the personal screen to bind one.
 */
public class WageActivity extends BaseToolBarActivity {
    @BindView(R.id.wv_wage)
    WebView wvWage;
    @BindView(R.id.pb)
    ProgressBar pb;

    @Override
    public String getTitleText() {
        return getString(R.string.wage_title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wage;
    }

    @Override
    public void initViews() {
        // Links stay inside the WebView; the bar follows the loading progress and hides at 100.
        wvWage.setWebViewClient(new WebViewClient());
        wvWage.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb.setProgress(newProgress);
                pb.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void initData() {
        // Same rule as the home screen: null or shorter than 15 characters counts as unbound.
        String cardNumber = AccountManager.getUserAs(User.class).getCard_number();
        if (cardNumber == null || cardNumber.length() < 15) {
            pb.setVisibility(View.GONE);
            offerBinding();
            return;
        }
        wvWage.loadUrl(TxFramework.getInstance().getConfig().getBaseUrl() + "wage/page?card_number="
                + cardNumber + "&month=" + TimeFormatter.formatYearMonth());
    }

    private void offerBinding() {
        new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("您未绑定身份证，无法查询薪资信息，是否立即绑定？")
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(WageActivity.this, PersonalActivity.class));
                        finish();
                    }
                }).show();
    }
}
