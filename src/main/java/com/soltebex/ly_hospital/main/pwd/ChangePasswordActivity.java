/*
 * Lets the user change their password. The bound submit button runs PasswordValidator over the
 * old, new and confirmation fields. Only if that passes are the trimmed old and new passwords sent
 * to AccountManager.modifyPassword. Success shows a toast and closes the screen, and failures go
 * to the inherited showError.
 */
package com.soltebex.ly_hospital.main.pwd;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.common.activity.BaseToolBarActivity;
import com.soltebex.ly_hospital.common.util.PasswordValidator;
import com.soltebex.txutils.AccountManager;
import com.soltebex.txutils.network.callback.HttpResultCallback;
import com.soltebex.txutils.network.exception.TxException;
import com.soltebex.txutils.network.model.HttpResult;
import com.soltebex.txutils.util.ToastUtils;

public class ChangePasswordActivity extends BaseToolBarActivity {
    @BindView(R.id.et_old_pwd)
    EditText etOldPwd;
    @BindView(R.id.et_new_pwd)
    EditText etNewPwd;
    @BindView(R.id.et_confirm_pwd)
    EditText etConfirmPwd;
    @BindView(R.id.bt_submit)
    Button btSubmit;

    private String PASSWORD_PATTERN = "^[0-9"+ "A-Za-z]{6,20}$";
    @Override
    public int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public String getTitleText() {
        return getString(R.string.chage_pwd);
    }

    @OnClick(R.id.bt_submit)
    public void click(View view) {
        // Only bt_submit is handled, so any other id routed here does nothing.
        switch (view.getId()) {
            case R.id.bt_submit:
                submit();
                break;
        }
    }

    private void submit() {
        if (PasswordValidator.validateChangePassword(this, etOldPwd, etNewPwd, etConfirmPwd)) {
            changePassword();
        }
    }

    private void changePassword() {
        // Both values are trimmed before sending, so surrounding spaces are not part of the
        // submitted passwords.
        AccountManager.modifyPassword(etOldPwd.getText().toString().trim(), etNewPwd.getText().toString().trim(), new HttpResultCallback<HttpResult>(this) {
            @Override
            public void onSuccess(HttpResult result) {
                ToastUtils.show(ChangePasswordActivity.this, "密码修改成功");
                // finish runs only on success, so after an error the user stays on the screen with
                // the fields still filled in and can retry.
                finish();
            }

            @Override
            public void onError(TxException e) {
                showError(e);
            }
        });
    }
}
