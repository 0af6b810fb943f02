/*
 * First step of password recovery. The user enters a phone number and a name, which are trimmed,
 * checked locally, and then sent to UserApi.findUser. A successful lookup opens ResetPwdActivity
 * with the same phone and name and closes this screen. Any error shows one generic failure toast.
 */
package com.soltebex.ly_hospital.main.pwd;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.api.UserApi;
import com.soltebex.ly_hospital.common.activity.BaseToolBarActivity;
import com.soltebex.txutils.ServiceFactory;
import com.soltebex.txutils.network.callback.ErrorHandlingCallback;
import com.soltebex.txutils.network.exception.TxException;
import com.soltebex.txutils.network.model.HttpResult;
import com.soltebex.txutils.util.ToastUtils;
import com.soltebex.txutils.widget.CleanableEditText;

public class ValidateActivity extends BaseToolBarActivity {
    @BindView(R.id.et_phone)
    CleanableEditText etPhone;
    @BindView(R.id.et_name)
    CleanableEditText etName;

    public static void start(Context context) {
        Intent intent = new Intent(context, ValidateActivity.class);
        context.startActivity(intent);
    }

    @Override
    public String getTitleText() {
        return "身份验证";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_validate;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
    }

    @OnClick(R.id.btn_validate)
    public void onclick(View view) {
        String phone = etPhone.getText().toString().trim();
        String name = etName.getText().toString().trim();
        if (checkInput(phone, name)) {
            requestValidate(phone, name);
        }

    }

    /**
     * Checks run in order and stop at the first failure, so only one toast is shown: empty phone,
     * then empty name, then a name longer than 16 characters. For example, a 17-character name
     * fails at the third branch. Only the final else returns true.
     */
    private boolean checkInput(String phone, String name) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, "手机号不能为空");
        } else if (TextUtils.isEmpty(name)) {
            ToastUtils.show(this, "姓名不能为空");
        } else if (name.length() > 16) {
            ToastUtils.show(this, "姓名字数过长");
        } else {
            return true;
        }
        return false;
    }

    /**
     * phone and name are final so the anonymous callback can pass the exact checked values on to
     * ResetPwdActivity.
     */
    private void requestValidate(final String phone, final String name) {
        httpCall = ServiceFactory.createService(UserApi.class).findUser(phone, name);
        httpCall.enqueue(new ErrorHandlingCallback<HttpResult>(false) {
            @Override
            public void onSuccess(HttpResult result) {
                ResetPwdActivity.start(ValidateActivity.this, phone, name);
                // finish removes this screen, so going back from the reset screen does not return
                // here.
                finish();
            }

            @Override
            public void onError(TxException e) {
                // Every failure shows the same message, whatever the specific error was.
                ToastUtils.show("身份验证失败");
            }

        });

    }

}
