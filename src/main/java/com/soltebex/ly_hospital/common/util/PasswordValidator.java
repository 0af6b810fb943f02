/*
 * Two static checks for password forms. Each tests its rules in a fixed order, toasts the message
 * of the first failed rule and returns false, and returns true only when every rule passes.
 */
package com.soltebex.ly_hospital.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.soltebex.ly_hospital.R;
import com.soltebex.txutils.util.ToastUtils;

import java.util.regex.Pattern;

public class PasswordValidator {

    /**
     * 验证新密码、确定密码
     *
     * @return 验证结果
     */
    public static boolean validateNewPassword(Context context, String newPwd, String confirmPwd) {
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.show(context, "请输入新密码");
        } else if (newPwd.contains(" ")) {
            ToastUtils.show(context, R.string.toast_contain_blank);
        } else if (!Pattern.matches("[^\\u4e00-\\u9fa5]+", newPwd)) {
            ToastUtils.show(context, R.string.toast_contain_chinese);
        } else if (newPwd.length() < 6 || newPwd.length() > 20) {
            ToastUtils.show(context, R.string.toast_length_pwd);
        } else if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtils.show(context, R.string.toast_input_confirm_pwd);
        } else if (!newPwd.equals(confirmPwd)) {
            ToastUtils.show(context, R.string.toast_check_confirm_pwd);
        } else {
            return true;
        }
        return false;
    }

    public static boolean validateChangePassword(Context context, EditText oldPwdView, EditText newPwdView, EditText confirmPwdView) {
        // The old and confirm values are trimmed but the new one is not, so spaces around it reach
        // the space check.
        String oldPwd = oldPwdView.getText().toString().trim();
        String newPwd = newPwdView.getText().toString();
        String confirmPwd = confirmPwdView.getText().toString().trim();

        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtils.show(context, R.string.toast_input_old_pwd);
        } else if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.show(context, R.string.toast_input_new_pwd);
        } else if (newPwd.contains(" ")) {
            ToastUtils.show(context, R.string.toast_contain_blank);
        } else if (!Pattern.matches("[^\\u4e00-\\u9fa5]+", newPwd)) {
            ToastUtils.show(context, R.string.toast_contain_chinese);
        } else if (newPwd.length() < 6 || newPwd.length() > 20) {
            ToastUtils.show(context, R.string.toast_length_pwd);
        } else if (oldPwd.equals(newPwd)) {
            ToastUtils.show(context, R.string.toast_equal_pwd);
        } else if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtils.show(context, R.string.toast_input_confirm_pwd);
        } else if (!newPwd.equals(confirmPwd)) {
            ToastUtils.show(context, R.string.toast_check_confirm_pwd);
        } else {
            return true;
        }
        return false;
    }
}
