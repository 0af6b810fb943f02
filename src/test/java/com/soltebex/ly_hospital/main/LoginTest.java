package com.soltebex.ly_hospital.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.soltebex.ly_hospital.AppTestCase;
import com.soltebex.ly_hospital.common.model.User;
import com.soltebex.txutils.AccountManager;
import com.soltebex.txutils.TxFramework;

import org.junit.Test;

public class LoginTest extends AppTestCase {

    @Test
    public void loginSavesUserAndTokenThenOpensHome() throws Exception {
        User user = login(DIRECTOR, DIRECTOR_PWD);
        assertEquals("王建国", user.getName());
        String token = AccountManager.getInstance().getToken(TxFramework.getInstance().getContext());
        assertFalse(token.isEmpty());
        assertTrue(server.tokensOf(user.getUid()).contains(token));
    }
}
