/*
 * Loads the wage page for the stored card number and the current month into a WebView, with a
 * progress bar that tracks the load.
 */
package com.soltebex.ly_hospital.main.activity;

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
                // Example: at 45 the bar shows 45 and stays visible; at 100 it is hidden.
                pb.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void initData() {
        // The home screen opens this screen only for a bound card.
        String cardNumber = AccountManager.getUserAs(User.class).getCard_number();
        // The base URL is joined to the path with no separator added, so it must end with "/"; the
        // card number and the month go into the query as they are.
        wvWage.loadUrl(TxFramework.getInstance().getConfig().getBaseUrl() + "wage/page?card_number="
                + cardNumber + "&month=" + TimeFormatter.formatYearMonth());
    }
}
