/*
 * Keeps the signed-in user and the auth token, caching each in memory and persisting it through
 * PreferenceUtil under "key_user" and "key_token". The static user cache is filled lazily from the
 * stored JSON by getUser, replaced by setUser, and cleared by saveUserJson so that the next read
 * parses the JSON again. Account requests go through a lazily created ApiService and report back
 * through the caller's callbacks. Login stores the user JSON and token before calling success, and
 * logout clears both. The context for the preference store comes from TxFramework, so
 * TxFramework.init must have run first.
 */
package com.soltebex.txutils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.soltebex.txutils.log.Logger;
import com.soltebex.txutils.network.callback.ContextCallback;
import com.soltebex.txutils.network.callback.ContextTask;
import com.soltebex.txutils.network.callback.ErrorHandlingCallback;
import com.soltebex.txutils.network.callback.HttpResultCallback;
import com.soltebex.txutils.network.service.ApiService;
import com.soltebex.txutils.network.exception.TxException;
import com.soltebex.txutils.network.model.HttpResult;
import com.soltebex.txutils.network.model.LoginResult;
import com.soltebex.txutils.network.model.TxFile;
import com.soltebex.txutils.network.model.TxUser;
import com.soltebex.txutils.util.EncryptUtils;
import com.soltebex.txutils.util.JsonUtils;
import com.soltebex.txutils.util.PreferenceUtil;

import java.util.Map;

/**
 * 账户管理类，提供了用户信息管理，Token管理等功能
 */
public class AccountManager {
    public static final String TAG = AccountManager.class.getSimpleName();

    /**
     * Shared by every caller through the static methods; null means "not loaded yet", and getUser
     * then reads it from preferences.
     */
    private static TxUser currentUser;
    private static ApiService apiService;
    private static volatile AccountManager instance;

    /**
     * An empty or null value means "not loaded", which makes getToken fall back to the stored
     * value.
     */
    private String token;

    /**
     * Double-checked locking: the volatile field makes the fully constructed object visible to
     * threads that skip the lock.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    protected AccountManager() {
    }

    /**
     * Parses the stored JSON only while the cache is null. After that it returns the same object
     * until setUser replaces it or saveUserJson clears it.
     */
    public static TxUser getUser() {
        if (currentUser == null)
            currentUser = JsonUtils.fromJson((String) PreferenceUtil.get(TxFramework.getInstance().getContext(), "key_user", ""), TxUser.class);
        return currentUser;
    }

    /**
     * Unlike getUser, this always re-parses the stored JSON as the requested type and overwrites
     * the cache, so later getUser calls return that subtype instance.
     */
    public static <T extends TxUser> T getUserAs(Class<T> type) {
        currentUser = JsonUtils.fromJson((String) PreferenceUtil.get(TxFramework.getInstance().getContext(), "key_user", ""), type);
        return (T) currentUser;
    }

    /**
     * Clearing with null stores an empty string rather than removing the key.
     */
    public void setUser(TxUser user) {
        currentUser = user;
        if (user != null)
            PreferenceUtil.put(TxFramework.getInstance().getContext(), "key_user", JsonUtils.toJson(user));
        else
            PreferenceUtil.put(TxFramework.getInstance().getContext(), "key_user", "");
    }

    /**
     * Only the raw JSON is stored and the cache is dropped, so the next getUser or getUserAs
     * decodes it into whichever type that caller asks for.
     */
    public void saveUserJson(String json) {
        currentUser = null;
        PreferenceUtil.put(TxFramework.getInstance().getContext(), "key_user", json);
    }

    public static void register(Map<String, String> data, ErrorHandlingCallback<HttpResult> callback) {
        // Created on the first call and then shared by register, login, modifyPassword and
        // uploadAvatar.
        if (apiService == null)
            apiService = ServiceFactory.createService(ApiService.class);
        apiService.register(data).enqueue(callback);
    }

    public static <T extends TxUser> void login(String username, String pwd, final ContextCallback<T> callback) {
        if (apiService == null)
            apiService = ServiceFactory.createService(ApiService.class);
        // The password is sent encrypted through EncryptUtils, never as typed.
        apiService.login(username, EncryptUtils.encrypt(pwd)).enqueue(new ErrorHandlingCallback<JsonElement>(callback.getContext()) {
            @Override
            public void onSuccess(JsonElement jsonElement) {
                Gson gson = new Gson();
                JsonElement userJson = jsonElement.getAsJsonObject().get("user");
                // A body without "user" is treated as a failure, and its errcode and errmsg become
                // the TxException.
                if (userJson == null) {
                    HttpResult result = gson.fromJson(jsonElement.toString(), HttpResult.class);
                    callback.onError(new TxException(result));
                } else {
                    String userStr = userJson.toString();
                    // The object handed to the caller is built as a base TxUser. The raw "user"
                    // JSON saved below is what getUserAs can later rebuild as a subtype.
                    TxUser user = gson.fromJson(userJson, TxUser.class);
                    LoginResult.AuthBean authBean = gson.fromJson(jsonElement.getAsJsonObject().get("auth"), LoginResult.AuthBean.class);
                    // User JSON and token are both saved before callback.onSuccess, so the
                    // callback can already read them through getUser and getToken.
                    AccountManager.getInstance().saveUserJson(userStr);
                    String token = authBean.getToken();
                    AccountManager.getInstance().setToken(TxFramework.getInstance().getContext(), token);
                    callback.onSuccess((T) user);
                }
            }

            @Override
            public void onError(TxException e) {
                callback.onError(e);
            }
        });
    }

    /**
     * The user and token are cleared and the task runs in showLoading, before the server answers.
     * Logout therefore completes locally whatever the response; success and error are ignored.
     */
    public static void logout(final ContextTask task) {
        ServiceFactory.createService(ApiService.class).logout().enqueue(new ErrorHandlingCallback<HttpResult>(task.getContext()) {

            @Override
            public void showLoading(retrofit2.Call<HttpResult> call) {
                super.showLoading(call);
                // The token is cleared in the framework's context, not in the task's context,
                // matching where getToken reads it back.
                Context context = TxFramework.getInstance().getContext();
                AccountManager.getInstance().setUser(null);
                AccountManager.getInstance().setToken(context, "");
                Logger.info(TAG, "logout success");
                task.execute();
            }

            @Override
            public void onSuccess(HttpResult httpResult) {
            }

            @Override
            public void onError(TxException error) {
            }
        });
    }

    public static void modifyPassword(String oldPwd, String newPwd, final HttpResultCallback<HttpResult> callback) {
        if (apiService == null)
            apiService = ServiceFactory.createService(ApiService.class);
        // Both passwords are encrypted, and the encrypted new password is passed as the second and
        // third arguments.
        apiService.modifyPassword(EncryptUtils.encrypt(oldPwd), EncryptUtils.encrypt(newPwd), EncryptUtils.encrypt(newPwd)).enqueue(new ErrorHandlingCallback<HttpResult>(callback.getContext()) {
            @Override
            public void onSuccess(HttpResult result) {
                // A response that arrives but reports failure becomes a TxException built from
                // errmsg alone, whereas login builds it from the whole HttpResult.
                if (result.isSuccess())
                    callback.onSuccess(result);
                else callback.onError(new TxException(result.getErrmsg()));
            }

            @Override
            public void onError(TxException error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Works in two steps: FileHelper uploads the image, then updateAvatar sends the returned img.
     * The caller gets the TxFile only after both steps succeed, and an error at either step goes
     * to callback.onError.
     */
    public static void uploadAvatar(Uri fileUri, final HttpResultCallback<TxFile> callback) {
        if (apiService == null)
            apiService = ServiceFactory.createService(ApiService.class);
        FileHelper.uploadImage(fileUri, new ErrorHandlingCallback<TxFile>(callback.getContext()) {
            @Override
            public void onSuccess(final TxFile file) {
                apiService.updateAvatar(file.getImg()).enqueue(new ErrorHandlingCallback<HttpResult>(callback.getContext()) {
                    @Override
                    public void onSuccess(HttpResult httpResult) {
                        callback.onSuccess(file);
                    }

                    @Override
                    public void onError(TxException e) {
                        callback.onError(e);
                    }
                });
            }

            @Override
            public void onError(TxException e) {
                callback.onError(e);
            }
        });
    }

    public static void saveUser(TxUser user) {
        getInstance().setUser(user);
    }

    /**
     * After logout the in-memory token is "", so each call re-reads preferences, which also hold
     * "".
     */
    public String getToken(Context context) {
        if (TextUtils.isEmpty(token)) {
            token = (String) PreferenceUtil.get(context, "key_token", "");
        }
        return token;
    }

    /**
     * Updates memory and preferences together. The caller's context selects the store, while user
     * storage always uses the framework context.
     */
    public void setToken(Context context, String newToken) {
        this.token = newToken;
        PreferenceUtil.put(context, "key_token", newToken);
    }
}
