/*
 * Tests the network layer. It covers TokenInterceptor renewing expired tokens and retrying calls,
 * parameters encrypted into a json= body, response logging, ErrorHandlingCallback's mapping of
 * HTTP and server errors, and the toasts BaseActivity.showError picks. Some tests go through real
 * screens, using PersonalTest's bindCard and waitForCard against the StubServer. Others use a
 * client from fakeServer, whose last interceptor records each request as url plus body and answers
 * with scripted errcodes encrypted by CipherUtil; params undoes that encoding so a recorded
 * request can be compared as JSON. Changes to TokenInterceptor.tokenRefreshing and to the server
 * are undone in finally blocks.
 */
package com.soltebex.txutils;

import static com.soltebex.ly_hospital.main.PersonalTest.bindCard;
import static com.soltebex.ly_hospital.main.PersonalTest.waitForCard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;

import com.google.gson.Gson;
import com.soltebex.ly_hospital.AppTestCase;
import com.soltebex.ly_hospital.common.activity.BaseActivity;
import com.soltebex.ly_hospital.main.activity.LoginActivity;
import com.soltebex.ly_hospital.main.activity.PersonalActivity;
import com.soltebex.stubserver.StubServer;
import com.soltebex.txutils.network.api.ApiService;
import com.soltebex.txutils.network.callback.ErrorHandlingCallback;
import com.soltebex.txutils.network.exception.TxException;
import com.soltebex.txutils.network.model.HttpResult;
import com.soltebex.txutils.util.CipherUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

public class NetworkTest extends AppTestCase {

    @Test
    public void expiredTokenIsRenewedAndCallRetriedAlsoAfterFailedRenewal() throws Exception {
        int uid = login(STAFF, STAFF_PWD).getUid();
        String old = token();
        // With the current token expired, binding a card has to go through a renewal.
        server.expireToken(old);
        PersonalActivity personal = start(PersonalActivity.class);
        bindCard(personal, "110101199001011111");
        waitForCard(personal, "110101199001011111");
        assertNotEquals(old, token());
        // The token has changed, and the server lists only the renewed one for this user.
        assertEquals(Collections.singletonList(token()), server.tokensOf(uid));

        server.reset(); // the token is forgotten, so its renewal fails and the call goes to login
        bindCard(personal, "110101199001012222");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // A login screen started with extra_token_expires is the sign of the failed
                // renewal.
                return next != null && next.getBooleanExtra("extra_token_expires", false);
            }
        });
        // A failed renewal must not leave a later expired token waiting for it.
        login(STAFF, STAFF_PWD);
        server.expireToken(token());
        personal = start(PersonalActivity.class);
        // Binding succeeds only if this new renewal is not blocked by the earlier failure.
        bindCard(personal, "110101199001013333");
        waitForCard(personal, "110101199001013333");
    }

    @Test
    public void paramsGoEncryptedAndCallsWaitingForARenewalRetryEachUpToTenTimes() throws Exception {
        final List<String> sent = new ArrayList<>();
        // Each call is answered "token expired" twice, then success.
        OkHttpClient client = fakeServer(sent, StubServer.TOKEN_EXPIRED, StubServer.TOKEN_EXPIRED, 0);
        AccountManager.getInstance().setToken(RuntimeEnvironment.getApplication(), "t1");
        // Here a call that gets an expired answer waits for that renewal instead of starting one.
        TokenInterceptor.tokenRefreshing = true; // another call is renewing the token
        try {
            // Six calls, each sent three times (expired, expired, then success), make 18 recorded
            // requests. The errcodes cycle per request, so every call sees the same pattern.
            for (int i = 0; i < 6; i++) {
                Request request = new Request.Builder().url(server.url() + "/v2/contact/list?id=5").build();
                assertEquals("{\"errcode\":0}", client.newCall(request).execute().body().string());
            }
        } finally {
            TokenInterceptor.tokenRefreshing = false;
        }
        assertEquals(18, sent.size());
        for (String each : sent) { // retries too go as the first send: the parameters in the body alone
            assertTrue(each, each.startsWith(server.url() + "/v2/contact/list json="));
            // The query's id, app_type, hospital and the token t1 all end up in the decrypted
            // body. Comparing parsed JSON makes key order irrelevant.
            assertEquals(new Gson().fromJson("{\"id\":\"5\",\"app_type\":\"hospital\",\"hospital\":\"1072\",\"token\":\"t1\"}", Object.class),
                    new Gson().fromJson(params(each), Object.class));
        }
    }

    @Test
    public void callRetriedWithRenewedTokenInItsBodyAndARenewalThatThrowsLeavesNoCallWaiting() throws Exception {
        login(STAFF, STAFF_PWD);
        String old = token();
        List<String> sent = new ArrayList<>();
        // The first send is answered expired and its retry succeeds; the third send, made after
        // the server stops, is answered expired again.
        OkHttpClient client = fakeServer(sent, StubServer.TOKEN_EXPIRED, 0, StubServer.TOKEN_EXPIRED);
        Request request = new Request.Builder().url(server.url() + "/v2/contact/list?id=5")
                .post(RequestBody.create(null, new byte[0])).build(); // as Retrofit sends a @POST
        assertEquals("{\"errcode\":0}", client.newCall(request).execute().body().string());
        assertNotEquals(old, token());
        assertTrue(sent.get(1), sent.get(1).startsWith(server.url() + "/v2/contact/list json="));
        // The retry carries the renewed token inside its encrypted body.
        assertTrue(params(sent.get(1)).contains("\"token\":\"" + token() + "\""));

        // The port is kept so that a new StubServer can be started at the same address.
        int port = URI.create(server.url()).getPort();
        server.stop(); // the renewal finds no server
        try {
            // The renewal fails without a server, and its IOException reaches the caller; fail()
            // catches a call that returns normally.
            client.newCall(request).execute();
            fail();
        } catch (IOException expected) {
        } finally {
            // The server is restarted in finally, so later steps have one even if an assertion
            // fails.
            server = new StubServer(port);
        }
        login(STAFF, STAFF_PWD);
        server.expireToken(token());
        PersonalActivity personal = start(PersonalActivity.class);
        // A later expired token must still be renewed, which shows the thrown renewal left no call
        // waiting.
        bindCard(personal, "110101199001014444");
        waitForCard(personal, "110101199001014444");
    }

    @Test
    public void whiteIsAPrimaryColorAndAServiceKeepsTheBaseUrlAskedFor() throws Exception {
        assertEquals(Color.WHITE, new TxConfiguration.Builder(RuntimeEnvironment.getApplication())
                .setColorPrimary(Color.WHITE).build().getColorPrimary());
        assertEquals(200, ServiceFactory.createService(ApiService.class).refreshToken("t").execute().code());
        // Calling refreshToken through the /pu/ base URL gets 404 where the default service got
        // 200, so the base URL passed in was used.
        assertEquals(404, ServiceFactory.createServiceWithBaseUrl(ApiService.class, server.url() + "/pu/")
                .refreshToken("t").execute().code());
    }

    /** A client whose TokenInterceptor talks to a fake server: it keeps "url body" of each request
     * and answers the n-th with the n-th errcode, round again after the last. */
    private static OkHttpClient fakeServer(final List<String> sent, final int... errcodes) {
        return new OkHttpClient.Builder()
                .addInterceptor(new TokenInterceptor(TxFramework.getInstance().getConfig()))
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Buffer body = new Buffer();
                        // Every request reaching here must have a body; all the requests in these
                        // tests carry one by the time they arrive, even the one built as a GET.
                        chain.request().body().writeTo(body);
                        sent.add(chain.request().url() + " " + body.readUtf8());
                        // The answer index is (sent.size() - 1) % errcodes.length. With three
                        // errcodes, the fourth request gives (4 - 1) % 3 = 0 and starts the round
                        // again.
                        String answer = "{\"errcode\":" + errcodes[(sent.size() - 1) % errcodes.length] + "}";
                        return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                                .code(200).message("OK")
                                .body(ResponseBody.create(MediaType.parse("text/plain"), CipherUtil.encrypt(answer))).build();
                    }
                }).build();
    }

    private static String params(String sent) throws IOException {
        // Everything after json= is URL-decoded and then decrypted; for "url json=abc%3D" the text
        // decrypted is "abc=".
        return CipherUtil.decrypt(URLDecoder.decode(sent.substring(sent.indexOf("json=") + 5), "utf-8"));
    }

    /** With logging on, the logged answer is handed on with a body that can still be read. */
    @Test
    public void loggingKeepsTheAnswerReadable() throws Exception {
        final String answer = CipherUtil.encrypt("{\"data\":1}");
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new com.soltebex.txutils.network.interceptor.LoggingInterceptor("t", true))
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) {
                        return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                                .code(200).message("OK")
                                .body(ResponseBody.create(MediaType.parse("text/plain"), answer)).build();
                    }
                }).build();
        Request request = new Request.Builder().url(server.url() + "/v2/news/news?json=" + answer).build();
        // The body can still be read in full after the logging interceptor, so logging did not use
        // it up.
        assertEquals(answer, client.newCall(request).execute().body().string());
    }

    @Test
    public void errorHandlingMaps504AndExpiredTokenAndShowErrorByCode() throws Exception {
        final List<TxException> errors = new ArrayList<>();
        ErrorHandlingCallback<HttpResult> callback = new ErrorHandlingCallback<HttpResult>() {
            @Override
            public void onSuccess(HttpResult result) {
            }

            @Override
            public void onError(TxException e) {
                errors.add(e);
            }
        };
        // A 504 shows the server-busy toast and reaches onError with code 504.
        callback.onResponse(null, retrofit2.Response.<HttpResult>error(504, ResponseBody.create(null, "")));
        assertEquals("服务器在打盹，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(504, errors.get(0).getResultCode());
        callback.onResponse(null, retrofit2.Response.success(
                new Gson().fromJson("{\"errcode\":20004,\"errmsg\":\"登录已过期\"}", HttpResult.class)));
        // Errcode 20004 never reaches onError; the callback starts LoginActivity with
        // extra_token_expires set instead.
        assertEquals(1, errors.size());
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("extra_token_expires", false));

        LoginActivity screen = start(LoginActivity.class);
        // showError cannot be called from here, so reflection opens it on BaseActivity.
        Method showError = BaseActivity.class.getDeclaredMethod("showError", TxException.class);
        showError.setAccessible(true);
        // Codes 404, 500 and 502 all give the same generic server-error toast, whatever the
        // message.
        for (int code : new int[]{404, 500, 502}) {
            ShadowToast.reset();
            showError.invoke(screen, new TxException(code, "Bad Gateway"));
            assertEquals("服务器异常，请稍后再试", ShadowToast.getTextOfLatestToast());
        }
        // Other codes show the exception's own message.
        showError.invoke(screen, new TxException(10001, "原密码错误"));
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        showError.invoke(screen, new TxException("local"));
        showError.invoke(screen, new TxException(0, "zero"));
        // An exception without a code and one with code 0 show no toast at all; resetting just
        // before makes the count start at zero.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    private static String token() {
        // The stored token is read fresh on each call, so renewals are seen.
        return AccountManager.getInstance().getToken(RuntimeEnvironment.getApplication());
    }
}
