/*
 * Second step of password recovery. It is started with a phone number and a name, which it reads
 * from the intent. It checks the new password against its confirmation, encrypts it with
 * EncryptUtils, and calls UserApi.resetPassword with the phone, the name and the encrypted value.
 * On success it shows a toast, posts a UserStateEvent carrying the phone on the default EventBus,
 * and finishes.
 */
package com.soltebex.ly_hospital.main.pwd;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.api.UserApi;
import com.soltebex.ly_hospital.event.UserStateEvent;
import com.soltebex.ly_hospital.common.activity.BaseToolBarActivity;
import com.soltebex.ly_hospital.common.util.PasswordValidator;
import com.soltebex.txutils.ServiceFactory;
import com.soltebex.txutils.network.callback.ErrorHandlingCallback;
import com.soltebex.txutils.network.exception.TxException;
import com.soltebex.txutils.network.model.HttpResult;
import com.soltebex.txutils.util.EncryptUtils;
import com.soltebex.txutils.util.ToastUtils;
import com.soltebex.txutils.widget.CleanableEditText;

import org.greenrobot.eventbus.EventBus;

public class ResetPwdActivity extends BaseToolBarActivity {

    @BindView(R.id.et_pwd)
    CleanableEditText etPwd;
    @BindView(R.id.et_confirm_pwd)
    CleanableEditText etConfirmPwd;
    /**
     * These defaults hold until initViews replaces them with the intent extras set by start.
     */
    private String phone = "";
    private String name = "";


    /**
     * The extra keys "phone" and "name" must match the keys read in initViews.
     */
    public static void start(Context context, String phoneStr, String name) {
        Intent intent = new Intent(context, ResetPwdActivity.class).putExtra("phone", phoneStr).
                putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    public String getTitleText() {
        return "重置密码";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_pwd;
    }

    @Override
    public void initViews() {
        phone = getIntent().getStringExtra("phone");
        name = getIntent().getStringExtra("name");
    }

    @Override
    public void initData() {
    }

    @OnClick(R.id.btn_reset)
    public void onclick(View view) {
        // The raw text is used without trimming, so any spaces count as part of the password
        // passed to validation and encryption.
        String pwd = etPwd.getText().toString();
        String confirmPwd = etConfirmPwd.getText().toString();
        if (checkInput(pwd, confirmPwd)) {
            resetPassword(pwd);
        }
    }

    private boolean checkInput(String pwd, String confirmPwd) {
        return PasswordValidator.validateNewPassword(this, pwd, confirmPwd);
    }

    public void resetPassword(String pwd) {
        String newPwd = EncryptUtils.encrypt(pwd);
        // The request object is stored in the inherited httpCall field. It is then enqueued, so
        // the request runs asynchronously and the callback fires later.
        httpCall = ServiceFactory.createService(UserApi.class).resetPassword(phone, name, newPwd);
        httpCall.enqueue(new ErrorHandlingCallback<HttpResult>() {
            @Override
            public void onSuccess(HttpResult result) {
                ToastUtils.show(ResetPwdActivity.this, "密码重置成功");
                EventBus.getDefault().post(new UserStateEvent(0, phone));
                // The event is posted before finish, so listeners learn of the reset for this
                // phone while the screen is still closing.
                finish();
            }

            @Override
            public void onError(TxException e) {

            }

        });
    }
}
