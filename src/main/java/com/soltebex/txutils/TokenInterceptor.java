/*
 * Rewrites every outgoing request as an encrypted form post and decrypts the replies, renewing the
 * login token when the server says it has expired. intercept moves all URL query parameters into a
 * map, fills in app_type, hospital and token when they are missing, encrypts the JSON of that map
 * and posts it as a single json field. Successful replies are decrypted and re-wrapped, so later
 * stages see plain text. On an expired-token reply one request refreshes the token through
 * ApiService, while the static tokenRefreshing flag sends concurrent requests to retry with the
 * stored token instead.
 */
package com.soltebex.txutils;

import android.content.Context;
import android.text.TextUtils;

import com.soltebex.txutils.network.api.ApiService;
import com.soltebex.txutils.network.model.HttpResult;
import com.soltebex.txutils.network.model.TokenResult;
import com.soltebex.txutils.util.CipherUtil;
import com.soltebex.txutils.util.JsonUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

class TokenInterceptor implements Interceptor {

    private static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    protected String appType;
    protected String hospital;
    protected String token;
    protected String tokenRefreshPath;

    private Context context;
    private TxConfiguration config;
    /**
     * Static and volatile so every instance and thread shares one view of whether a refresh is
     * running.
     */
    public static volatile boolean tokenRefreshing = false;
    /**
     * Counts attempts in retryWithToken; it is reset to 0 before each retry sequence starts.
     */
    int retryCount = 0;

    public TokenInterceptor(TxConfiguration conf) {
        this.context = conf.context;
        this.config = conf; //得到config对象
        loadConfig(); //读取并加载 configuration 中保存的参数，如appType、hospital、token、token refresh Path
    }

    private void loadConfig() {
        appType = config.appType;
        hospital = config.hospital;
        // Read again at the start of every intercept, so a token saved by saveToken or elsewhere
        // takes effect on the next request.
        token = AccountManager.getInstance().getToken(context);//从账户获取token
        tokenRefreshPath = config.tokenRefreshPath;  //获取config中设置好的 token刷新路径
    }

    /**
     * 把参数加密后放入请求体，token过期时刷新token并重发请求
     */
    @Override
    public Response intercept(Chain chain) throws IOException {

        // 重新加载配置
        loadConfig();
        //获取 原网络请求对象 request
        Request request = chain.request();
        // 获取 原请求 URL
        HttpUrl httpUrl = request.url();
        // 获取 原URL [?key] 参数 map值
        Map<String, String> paramsMap = new HashMap<>();
        // Each query parameter is copied into the map and removed from the URL, so the rebuilt URL
        // carries none of them. For a repeated key only the first value survives: "?id=5&id=6"
        // yields id=5.
        Set<String> queryParameterNames = httpUrl.queryParameterNames();
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        if (queryParameterNames.size() > 0) {
            for (String key : queryParameterNames) {
                paramsMap.put(key, httpUrl.queryParameter(key));
                urlBuilder.removeAllQueryParameters(key);
            }
        }
        // 缺省时补上 app_type、hospital、token 三个公用参数
        if (TextUtils.isEmpty(paramsMap.get("app_type"))) {
            paramsMap.put("app_type", appType);
        }
        if (TextUtils.isEmpty(paramsMap.get("hospital"))) {
            paramsMap.put("hospital", hospital);
        }
        if (TextUtils.isEmpty(paramsMap.get("token"))) {
            paramsMap.put("token", token);
        }
        // 将处理好的参数map 转化为json格式
        String json = JsonUtils.toJson(paramsMap);
        // 将 json 加密
        String secretJson = CipherUtil.encrypt(json);
        // 使用创建的URLBuilder 重新 加载url
        HttpUrl url = urlBuilder.build();

        //在原request上新创建 新的Body
        RequestBody requestBody = RequestBody.create(FORM_MEDIA_TYPE, "json=" + URLEncoder.encode(secretJson, "utf-8"));
        //从原request生成新的请求request（body、url都换了）
        Request newRequest = request.newBuilder()
                .post(requestBody)
                .url(url)
                .build();
        // Whatever the original method and body, the request sent is a POST whose body is "json="
        // plus the URL-encoded ciphertext.
        Response response = chain.proceed(newRequest);

        ResponseBody body = response.body();
        Response.Builder builder = response.newBuilder();

        // 判断 网络请求是否成功
        if (!response.isSuccessful()) {
            // A failed HTTP status is passed through without decryption. The body is read into a
            // string and wrapped again because a ResponseBody can be read only once.
            MediaType contentType = body.contentType();
            String bodyText = body.string();
            ResponseBody newResponseBody = ResponseBody.create(contentType, bodyText);
            response = builder.body(newResponseBody).build();
            return response;
        }
        // 网络请求成功 则检查token 有效性
        String responseStr = body.string();
        MediaType contentType = body.contentType();
        String decrypted = "";
        // If decryption throws one of these, decrypted stays the empty string, and that is what
        // gets parsed and placed in the returned body.
        try {
            //得到 body中内容[由json值解密得到]
            decrypted = CipherUtil.decrypt(responseStr);
        } catch (IllegalStateException | NullPointerException e) {
            e.printStackTrace();
        }

        HttpResult result = JsonUtils.fromJson(decrypted, HttpResult.class);//反序列化 body --> httpResult
        // token 过期的处理过程
        if (result != null && result.isTokenExpired()) {
            // Another thread is refreshing, so instead of starting a second refresh this one
            // retries with whatever token is stored. A null from the retries becomes an
            // IOException.
            if (tokenRefreshing) {
                retryCount = 0;
                response = retryWithToken(json, url, chain, newRequest);
                if (response != null) {
                    return response;
                }
                throw new IOException("getting refreshed token failed");
            }

            // Set before the refresh so concurrent expirations take the retry path. Every exit
            // below clears it, including the exception path that rethrows.
            tokenRefreshing = true;

            retrofit2.Response<TokenResult> tokenResponse;
            try {
                // The refresh runs synchronously inside this interceptor through a cached service
                // from createService, sending the old token.
                tokenResponse = ServiceFactory.createService(ApiService.class)
                        .refreshToken(token).execute();
            } catch (IOException | RuntimeException e) {
                tokenRefreshing = false;
                throw e;
            }

            if (tokenResponse.isSuccessful()) {
                // 成功获得token
                TokenResult tokenResult = tokenResponse.body();
                String tokenNew = tokenResult.getToken();

                if (!TextUtils.isEmpty(tokenNew)) {
                    // Saved before the flag is cleared, so threads retrying after that point read
                    // the new token.
                    saveToken(tokenNew);
                    tokenRefreshing = false;
                    // 用新token重发原请求
                    response = retryWithNewToken(chain, request, url, json, tokenNew);
                    return response;
                }
            }
            // A failed refresh or an empty token ends here, and the expired-token reply goes back
            // to the caller.
            tokenRefreshing = false;

            body = response.body();
            response = response.newBuilder()
                    .body(ResponseBody.create(body.contentType(), decrypted))
                    .build();
        } else {
            // token 未过期，返回解密后的内容
            ResponseBody newResponseBody = ResponseBody.create(contentType, decrypted);
            response = builder.body(newResponseBody).build();
        }

        return response;
    }

    /**
     * 另一请求正在刷新token时，用已保存的token重试，最多10次
     */
    private Response retryWithToken(String originJson,
                                  HttpUrl httpUrl,
                                  Chain chain,
                                  Request request) throws IOException {
        // The JSON built in intercept is parsed back and only its token entry replaced, so
        // app_type, hospital and every other field keep their values.
        Map<String, String> paramsMap = JsonUtils.fromJson(originJson, new LinkedHashMap<String, String>().getClass());
        // Reads the token stored at this moment, which the refreshing thread updates through
        // saveToken once it succeeds.
        String tokenNew = AccountManager.getInstance().getToken(TxFramework.getInstance().getContext());
        paramsMap.put("token", tokenNew);
        String json = JsonUtils.toJson(paramsMap);
        String secretJson = CipherUtil.encrypt(json);
        RequestBody requestBody = RequestBody.create(FORM_MEDIA_TYPE, "json=" + URLEncoder.encode(secretJson, "utf-8"));

        Request newRequest = request.newBuilder()
                .post(requestBody)
                .url(httpUrl).build();
        Response response = chain.proceed(newRequest);
        // Trace from 0: attempts 1 to 10 leave the count at 10 or below and recurse when still
        // expired, so an eleventh expired reply, with count 11, yields null.
        ++retryCount;

        ResponseBody body = response.body();
        MediaType contentType = body.contentType();
        // A failed HTTP status is returned re-wrapped and undecrypted, ending the retries.
        if (!response.isSuccessful()) {
            response = response.newBuilder()
                    .body(ResponseBody.create(contentType, body.string()))
                    .build();
        } else {
            String responseStr = body.string();
            String decrypted = "";
            try {   //保存解析后的内容
                decrypted = CipherUtil.decrypt(responseStr);
            } catch (IllegalStateException | NullPointerException e) {
                e.printStackTrace();
            }

            HttpResult result = JsonUtils.fromJson(decrypted, HttpResult.class);

            // Each recursion rebuilds the body and reads the stored token again, so a token saved
            // partway through is used on the next attempt.
            if (result != null && result.isTokenExpired() && retryCount <= 10) {
                return retryWithToken(json, httpUrl, chain, newRequest);
            } else if (result != null && !result.isTokenExpired()) {
                // token 有效，返回解密后的内容
                response = response.newBuilder()
                        .body(ResponseBody.create(contentType, decrypted))
                        .build();
            } else {
                // Null tells intercept that retries ran out or the reply could not be parsed.
                response = null;
            }
        }

        return response;
    }

    private void saveToken(String token) {
        AccountManager.getInstance().setToken(context, token);
    }

    /**
     * Sends exactly once and does not look at the decrypted result; decryption exceptions
     * propagate. A failed status is returned with its body unread.
     */
    private Response retryWithNewToken(Chain chain,
                                     Request request,
                                     HttpUrl httpUrl,
                                     String originJson,
                                     String tokenNew) throws IOException {
        Map<String, String> paramsMap = JsonUtils.fromJson(originJson, new LinkedHashMap<String, String>().getClass());
        paramsMap.put("token", tokenNew);
        String json = JsonUtils.toJson(paramsMap);
        String secretJson = CipherUtil.encrypt(json);
        RequestBody requestBody = RequestBody.create(FORM_MEDIA_TYPE, "json=" + URLEncoder.encode(secretJson, "utf-8"));

        Request newRequest = request.newBuilder()
                .post(requestBody)
                .url(httpUrl).build();
        Response response = chain.proceed(newRequest);

        if (response.isSuccessful()) {
            ResponseBody body = response.body();
            String responseStr = body.string();
            String decrypted = CipherUtil.decrypt(responseStr);

            MediaType contentType = body.contentType();
            response = response.newBuilder()
                    .body(ResponseBody.create(contentType, decrypted))
                    .build();
        }

        return response;
    }
}
