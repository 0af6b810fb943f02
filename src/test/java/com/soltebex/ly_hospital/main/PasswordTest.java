/*
 * Tests for the forgotten-password and change-password screens and for the order of checks inside
 * PasswordValidator. The screen tests go through each step and read the outcome from toasts,
 * finished screens and a fresh login with the new password. The validator tests call
 * PasswordValidator directly, with standalone EditText views and a cleared toast. type and
 * waitUntilFinishing are helpers shared by these tests.
 */
package com.soltebex.ly_hospital.main;

import static com.soltebex.ly_hospital.main.LoginTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.soltebex.ly_hospital.AppTestCase;
import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.common.util.PasswordValidator;
import com.soltebex.ly_hospital.main.activity.LoginActivity;
import com.soltebex.ly_hospital.main.activity.PersonalActivity;
import com.soltebex.ly_hospital.main.pwd.ChangePasswordActivity;
import com.soltebex.ly_hospital.main.pwd.ResetPwdActivity;
import com.soltebex.ly_hospital.main.pwd.ValidateActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class PasswordTest extends AppTestCase {

    @Test
    public void forgottenPasswordIsResetAfterPhoneAndNameCheck() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.tv_forget_pwd).performClick();
        // The forgotten-password link starts the phone-and-name check; that screen is started from
        // the intent it recorded.
        ValidateActivity validate = start(ValidateActivity.class, shadowOf(login).getNextStartedActivity());
        type(validate, R.id.et_phone, STAFF);
        type(validate, R.id.et_name, "王建国");
        validate.findViewById(R.id.btn_validate).performClick();
        // The name given does not match this phone, so the server refuses and the screen stays
        // open.
        waitForToast("身份验证失败");
        assertFalse(validate.isFinishing());

        type(validate, R.id.et_name, "李晓红");
        validate.findViewById(R.id.btn_validate).performClick();
        // A matching name finishes the check screen and starts the reset screen.
        waitUntilFinishing(validate);
        ResetPwdActivity reset = start(ResetPwdActivity.class, shadowOf(validate).getNextStartedActivity());
        type(reset, R.id.et_pwd, "newpass1");
        type(reset, R.id.et_confirm_pwd, "newpass1");
        reset.findViewById(R.id.btn_reset).performClick();
        waitUntilFinishing(reset);
        // After the reset, the phone number is filled back into the login screen that is still
        // open beneath.
        assertEquals(STAFF, ((EditText) login.findViewById(R.id.et_login_phone)).getText().toString());
        // Logging in with the new password shows that the reset reached the server.
        assertEquals("李晓红", login(STAFF, "newpass1").getName());
    }

    @Test
    public void changePasswordNeedsTheOldOne() throws Exception {
        login(STAFF, STAFF_PWD);
        PersonalActivity personal = start(PersonalActivity.class);
        personal.findViewById(R.id.tv_change_pwd).performClick();
        ChangePasswordActivity change = start(ChangePasswordActivity.class, shadowOf(personal).getNextStartedActivity());
        type(change, R.id.et_old_pwd, "wrong123");
        type(change, R.id.et_new_pwd, "staff456");
        type(change, R.id.et_confirm_pwd, "staff456");
        change.findViewById(R.id.bt_submit).performClick();
        // The server rejects the wrong old password, and the screen stays open for another try.
        waitForToast("原密码错误");
        assertFalse(change.isFinishing());

        // Only the old password is retyped; the new and confirmation fields still hold their
        // earlier values.
        type(change, R.id.et_old_pwd, STAFF_PWD);
        change.findViewById(R.id.bt_submit).performClick();
        waitUntilFinishing(change);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // Logging in with the new password proves the change was stored.
        login(STAFF, "staff456");
    }

    @Test
    public void passwordValidatorShowsOnlyTheFirstFailedCheck() {
        // Each input also fails later checks, so only the order of the checks picks the message.
        assertChange("", "a b中", "", "请输入旧密码");
        // The checks run in this order: old password empty, new empty, spaces, Chinese characters,
        // length, same as the old one, confirmation empty, then confirmation different.
        assertChange("old123", "", "", "请输入新密码");
        // The leading space in " 中b" is reported before the Chinese character and the short
        // length.
        assertChange("old123", " 中b", "", "密码不能包含空格");
        assertChange("old123", "中b", "", "密码不能包含中文");
        // "abc" is 3 characters, under 6, so the length message wins over the new password being
        // the same as the old one.
        assertChange("abc", "abc", "", "密码长度应为6~20位");
        assertChange("old123", "old123", "", "新密码不能与旧密码相同");
        assertChange("old123", "new123", "", "请再次输入新密码");
        assertChange("old123", "new123", "new124", "两次输入的密码不一致");
        // The confirmation has spaces around it but still passes, so it matches only after those
        // spaces are trimmed.
        assertChange("old123", "new123", " new123 ", null);

        // The reset check has no old-password step, so an empty new password is the first failure.
        assertReset("", "", "请输入新密码");
        // This input holds both a space and a Chinese character; only the space is reported.
        assertReset("a b中", "", "密码不能包含空格");
        // 21 digits is one over the upper limit of 20.
        assertReset("123456789012345678901", "", "密码长度应为6~20位");
        assertReset("abcdef", "", "请再次输入新密码");
        assertReset("abcdef", "abcdeg", "两次输入的密码不一致");
        assertReset("abcdef", "abcdef", null);
    }

    /**
     * Runs the change-password check on new, unattached EditText views and expects the given
     * toast, or none at all when toast is null.
     */
    private static void assertChange(String oldPwd, String newPwd, String confirm, String toast) {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing the toasts first makes a null latest toast mean that this call showed nothing.
        ShadowToast.reset();
        boolean valid = PasswordValidator.validateChangePassword(context,
                edit(oldPwd), edit(newPwd), edit(confirm));
        // The check succeeds exactly when no toast is expected.
        assertEquals(toast == null, valid);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static void assertReset(String newPwd, String confirm, String toast) {
        ShadowToast.reset();
        // The reset check takes plain strings rather than views.
        assertEquals(toast == null, PasswordValidator.validateNewPassword(RuntimeEnvironment.getApplication(), newPwd, confirm));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * The view belongs to no activity and is used only to carry text into the validator.
     */
    private static EditText edit(String text) {
        EditText view = new EditText(RuntimeEnvironment.getApplication());
        view.setText(text);
        return view;
    }

    /** Types into a field; idles first so ButterKnife's one-click-per-frame guard lets the next click in. */
    static void type(Activity activity, int id, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Waits until the screen finishes, which here happens only after the server's reply.
     */
    static void waitUntilFinishing(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }
}
