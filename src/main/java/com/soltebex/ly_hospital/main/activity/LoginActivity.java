/*
 * Checks the typed phone and password and logs in the account. Only after that succeeds does it
 * log in to the chat server with the user id, and on chat success it opens IndexActivity and
 * closes itself. A failure at either step leaves the user on this screen. From initViews to
 * onDestroy it is subscribed on EventBus to UserStateEvent, which fills in the phone.
 */
package com.soltebex.ly_hospital.main.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.api.ChatLoginHelper;
import com.soltebex.ly_hospital.common.activity.BaseActivity;
import com.soltebex.ly_hospital.event.UserStateEvent;
import com.soltebex.ly_hospital.main.pwd.ValidateActivity;
import com.soltebex.txutils.AccountManager;
import com.soltebex.txutils.network.callback.ContextCallback;
import com.soltebex.txutils.network.exception.TxException;
import com.soltebex.txutils.network.model.TxUser;
import com.soltebex.txutils.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Login screen and launcher. The account login saves user and token, then the chat login runs and
 * the home screen opens. Started with "extra_token_expires" when the token expired.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText etPhone;
    private EditText etPassword;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initViews() {
        etPhone = (EditText) findViewById(R.id.et_login_phone);
        etPassword = (EditText) findViewById(R.id.et_login_pwd);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
        // Registered for the whole life of the screen, so a password reset fills the phone in.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        // The notice stays hidden unless the extra is true; a missing extra counts as false.
        if (getIntent().getBooleanExtra("extra_token_expires", false)) {
            findViewById(R.id.tv_token_expired).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in initViews; without it the bus would keep a reference to this
        // finished screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_forget_pwd:
                ValidateActivity.start(this);
                break;
        }
    }

    private void login() {
        // Both fields are trimmed, so input of only spaces counts as empty.
        String phone = etPhone.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(this, "请输入密码");
            return;
        }
        hideSoftInput();
        // The user handed back is parsed as TxUser only; the screens read the stored User.
        AccountManager.login(phone, password, new ContextCallback<TxUser>(this) {
            @Override
            public void onSuccess(TxUser user) {
                // The numeric uid becomes the chat user name by string concatenation, e.g. uid
                // 1024 gives "1024".
                loginChat(user.getUid() + "");
            }

            @Override
            public void onError(TxException exception) {
                showError(exception);
            }
        });
    }

    private void loginChat(String userId) {
        ChatLoginHelper chatLoginHelper = new ChatLoginHelper();
        // ChatLoginHelper calls back on the UI thread.
        chatLoginHelper.setListener(new ChatLoginHelper.LoginCallback() {
            @Override
            public void onSuccess() {
                // Brings back a home screen still below this one (token expired), else opens a
                // new one.
                Intent intent = new Intent(LoginActivity.this, IndexActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                // finish removes the login screen, so pressing back on the home screen does not
                // return to it.
                finish();
            }

            @Override
            public void onFailure() {
                // The account is already logged in at this point; pressing login again repeats
                // both the account and the chat login.
                ToastUtils.show(LoginActivity.this, "聊天服务器登录失败，请重试");
            }
        });
        // The listener is set before the login starts, so a result cannot arrive before the
        // listener is in place.
        chatLoginHelper.login(userId, this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserStateEvent(UserStateEvent event) {
        // Any UserStateEvent fills in the phone, whatever its state, and clears the password so
        // the old one is not sent again.
        etPhone.setText(event.getPhone());
        etPassword.setText("");
    }
}
