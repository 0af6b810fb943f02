/*
 * Exercises AccountManager's register and login against the test server. register wraps the
 * asynchronous call: it records either the server's errcode or the exception's result code, then
 * polls until one arrives, so success and refusal both come back as strings. The login test reads
 * the stored user JSON and token from inside the success callback, which shows they are saved
 * before onSuccess runs.
 */
package com.soltebex.txutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.soltebex.ly_hospital.AppTestCase;
import com.soltebex.ly_hospital.common.model.User;
import com.soltebex.txutils.network.callback.ContextCallback;
import com.soltebex.txutils.network.callback.ErrorHandlingCallback;
import com.soltebex.txutils.network.exception.TxException;
import com.soltebex.txutils.network.model.HttpResult;
import com.soltebex.txutils.network.model.TxUser;
import com.soltebex.txutils.util.EncryptUtils;
import com.soltebex.txutils.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class AccountManagerTest extends AppTestCase {

    @Test
    public void registeredUserCanLogInAndTakenNameIsRefused() throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("username", "13900000009");
        // The password is encrypted with EncryptUtils before sending, while login below takes it
        // in plain form.
        data.put("password", EncryptUtils.encrypt("newbie123"));
        data.put("name", "赵新");
        data.put("dept_id", "2");
        assertEquals("0", register(data));
        // Registering the same username a second time is refused with 400.
        assertEquals("400", register(data));
        assertEquals("赵新", login("13900000009", "newbie123").getName());
    }

    @Test
    public void loginSavesServersUserJsonAndTokenBeforeTheCallback() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final List<String> seen = new ArrayList<>();
        AccountManager.login(DIRECTOR, DIRECTOR_PWD, new ContextCallback<TxUser>(context) {
            @Override
            public void onSuccess(TxUser user) {
                // Fields only the app's User declares come from the stored JSON.
                User stored = AccountManager.getUserAs(User.class);
                // Reading the store inside onSuccess proves the save happened before the callback
                // ran.
                seen.add(user.getUid() + " " + stored.getCard_number() + " " + stored.getDept_name()
                        + " " + PreferenceUtil.get(context, "key_token", ""));
            }

            @Override
            public void onError(TxException exception) {
                seen.add("error " + exception.getResultCode());
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !seen.isEmpty();
            }
        });
        // The expected string joins the uid, card number, department and the first token the
        // server lists for uid 1.
        assertEquals("1 110101197001011234 院办 " + server.tokensOf(1).get(0), seen.get(0));
        assertEquals(server.tokensOf(1).get(0), AccountManager.getInstance().getToken(context));
        // getUser hands back the app's User type, so app-only fields can be read without
        // getUserAs.
        assertTrue(AccountManager.getUser() instanceof User);
    }

    private static String register(Map<String, String> data) throws Exception {
        // Only the first recorded code is returned. A list is used because the anonymous callback
        // cannot assign a local variable.
        final List<String> codes = new ArrayList<>();
        AccountManager.register(data, new ErrorHandlingCallback<HttpResult>() {
            @Override
            public void onSuccess(HttpResult result) {
                codes.add(String.valueOf(result.getErrcode()));
            }

            @Override
            public void onError(TxException e) {
                codes.add(String.valueOf(e.getResultCode()));
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !codes.isEmpty();
            }
        });
        return codes.get(0);
    }
}
