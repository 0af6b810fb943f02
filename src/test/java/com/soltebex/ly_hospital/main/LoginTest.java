/*
 * Tests of the login flow: the launcher entry, a successful login storing a token the server also
 * knows, the input checks shown as toasts, and the redirect to login when a token has expired and
 * cannot be renewed. The test server from AppTestCase is asked which tokens it issued, and this is
 * compared with what AccountManager keeps on the device. waitForToast is shared with PasswordTest
 * and PersonalTest.
 */
package com.soltebex.ly_hospital.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.soltebex.ly_hospital.AppTestCase;
import com.soltebex.ly_hospital.CustomApplication;
import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.common.model.User;
import com.soltebex.ly_hospital.main.activity.LoginActivity;
import com.soltebex.ly_hospital.main.pwd.ChangePasswordActivity;
import com.soltebex.txutils.AccountManager;
import com.soltebex.txutils.TxFramework;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class LoginTest extends AppTestCase {

    @Test
    public void launcherOpensLoginScreenOfSetUpApp() {
        Context app = RuntimeEnvironment.getApplication();
        // The manifest's launcher entry must point at the login screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity activity = start(LoginActivity.class, launch);
        // On a normal launch the expired-token hint stays hidden; compare the expired case below,
        // where it is visible.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_token_expired).getVisibility());
        // The database and the framework's login class are set up by the time the first screen is
        // running.
        assertNotNull(CustomApplication.getInstance().getDatabase());
        assertEquals(LoginActivity.class, TxFramework.getInstance().getConfig().getLoginActivityClass());
    }

    @Test
    public void loginSavesUserAndTokenThenOpensHome() throws Exception {
        User user = login(DIRECTOR, DIRECTOR_PWD);
        assertEquals("王建国", user.getName());
        // AccountManager reads the token through the framework's context, which is where login
        // stored it.
        String token = AccountManager.getInstance().getToken(TxFramework.getInstance().getContext());
        assertFalse(token.isEmpty());
        // The stored token must be one the server issued for this user, not just any non-empty
        // string.
        assertTrue(server.tokensOf(user.getUid()).contains(token));
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
        final LoginActivity activity = start(LoginActivity.class);
        // With both fields empty, the phone is reported first; the password message appears only
        // once a phone is filled in.
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_login_phone)).setText(STAFF);
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_login_pwd)).setText("wrong123");
        activity.findViewById(R.id.btn_login).performClick();
        // The wrong-password message comes back from the server, so it is waited for rather than
        // read at once.
        waitForToast("用户名或密码错误");
        assertFalse(activity.isFinishing());
        // The failed login leaves the server with no token for this user and the login screen
        // still open.
        assertTrue(server.tokensOf(2).isEmpty());
    }

    @Test
    public void expiredTokenThatCannotBeRenewedOpensLoginSayingSo() throws Exception {
        login(STAFF, STAFF_PWD);
        server.reset(); // forgets the token: calls answer 20004 and token/refresh fails
        // Any authenticated call now fails; changing the password is simply the call that triggers
        // it.
        ChangePasswordActivity screen = start(ChangePasswordActivity.class);
        ((EditText) screen.findViewById(R.id.et_old_pwd)).setText(STAFF_PWD);
        ((EditText) screen.findViewById(R.id.et_new_pwd)).setText("staff456");
        ((EditText) screen.findViewById(R.id.et_confirm_pwd)).setText("staff456");
        screen.findViewById(R.id.bt_submit).performClick();
        final Context app = RuntimeEnvironment.getApplication();
        // The login screen is started only after the asynchronous failure, so the test waits for
        // it to appear.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent queued, so getNextStartedActivity below still receives
                // it.
                return shadowOf((android.app.Application) app).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("extra_token_expires", false));
        LoginActivity login = start(LoginActivity.class, next);
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_token_expired).getVisibility());
        // The current screen is not finished; login opens on top of it.
        assertFalse(screen.isFinishing());
    }

    /**
     * Compares the exact text of the latest toast; calling equals on the expected text also copes
     * with no toast having been shown yet.
     */
    static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
