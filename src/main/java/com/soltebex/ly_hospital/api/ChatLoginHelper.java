/*
 * Logs a user into the chat service and registers the account when the server says it does not
 * exist. Login runs first, an error 204 leads to register, and a registration success or a 400
 * leads back to login. The single listener, set through setListener, gets the final outcome on the
 * UI thread for login results, and if it is null the outcome is dropped.
 */
package com.soltebex.ly_hospital.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.soltebex.ly_hospital.chatcontact.ChatManager;
import com.soltebex.ly_hospital.common.util.Logger;
import com.soltebex.txutils.ServiceFactory;
import com.soltebex.txutils.network.callback.ErrorHandlingCallback;
import com.soltebex.txutils.network.exception.TxException;
import com.soltebex.txutils.network.model.HttpResult;
import com.soltebex.txutils.network.service.ApiService;

public class ChatLoginHelper {
    /**
     * Package-private and possibly null, and every callback path checks it before use.
     */
    LoginCallback listener;

    public void register(final String userId, final Activity activity) {
        ServiceFactory.createService(ApiService.class)
                .registerUser(userId, "CHAT_PASSWORD", "2", "lyyy")
                .enqueue(new ErrorHandlingCallback<HttpResult>(activity) {

                    @Override
                    public void onSuccess(HttpResult result) {
                        Log.d("registerHuanXin", "ok");
                        // Registration success starts a fresh login, which shows its own progress
                        // dialog.
                        login(userId, activity);
                    }

                    @Override
                    public void onError(TxException exception) {
                        // 400: the account already exists, so log in anyway
                        if (exception.getResultCode() == 400) {
                            Log.d("registerHuanXin", "ok 400");
                            login(userId, activity);
                        } else {
                            if (listener != null) {
                                listener.onFailure();
                            }
                        }
                        // Logged for every error, including the 400 case that carries on to login.
                        Log.d("registerHuanXin", "err" + exception.getMessage());
                    }
                });
    }

    public void login(final String userId, final Activity activity) {

        // The dialog cannot be cancelled by the user and is created on the calling thread, so
        // login must be called from the UI thread.
        final ProgressDialog progressDialog = ProgressDialog.show(activity, null, "加载中...", false, false);
        // The user id is stored in ChatManager before the server answers, so it is set even if
        // login fails.
        ChatManager.getInstance().setUserId(userId);
        EMClient.getInstance().login(userId, "CHAT_PASSWORD", new EMCallBack() {

            @Override
            public void onSuccess() {
                // Groups and conversations are loaded into memory before the UI is told about
                // success.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                Logger.debug("main", "登录聊天服务器成功！");
                // The dialog and the listener are touched only inside runOnUiThread, and the
                // finishing check avoids dismissing a dialog of a closing activity.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!activity.isFinishing() && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(final int code, String message) {
                Logger.debug("main", "登录聊天服务器失败！" + code + message);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // 204: the chat account does not exist yet, register it first
                        if (code == 204) {
                            register(userId, activity);
                        } else {
                            if (listener != null) {
                                // Error code 200 is reported to the listener as success rather
                                // than failure.
                                if (code == 200) {
                                    listener.onSuccess();
                                } else {
                                    listener.onFailure();
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    public void setListener(LoginCallback listener) {
        this.listener = listener;
    }

    public interface LoginCallback {
        void onSuccess();

        void onFailure();
    }
}
