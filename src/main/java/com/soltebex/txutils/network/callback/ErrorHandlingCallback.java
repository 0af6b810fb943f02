/*
 * Adds shared failure handling to ProgressCallback. Server-side failures arrive in onFailure and
 * transport errors in onException. Each path shows a toast when showErrorToast is set and forwards
 * a TxException to onError, except result code 20004, which opens the configured login screen
 * instead. Toasts are on by default, and the constructors decide whether a Context, and with it a
 * progress dialog, is supplied.
 */
package com.soltebex.txutils.network.callback;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.soltebex.txutils.R;
import com.soltebex.txutils.TxFramework;
import com.soltebex.txutils.network.exception.TxException;
import com.soltebex.txutils.util.NetworkUtils;
import com.soltebex.txutils.util.ToastUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 带统一失败回调处理和统一异常处理的ProgressCallback
 * <p>实现ResultListener的失败回调方法，可在该处进行统一的异常和服务器异常处理。</p>
 */
public abstract class ErrorHandlingCallback<T> extends ProgressCallback<T> {

    protected boolean showErrorToast = true;

    public ErrorHandlingCallback() {}

    public ErrorHandlingCallback(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
    }

    public ErrorHandlingCallback(Context context) {
        super(context);
    }

    public ErrorHandlingCallback(Context context, boolean showErrorToast) {
        super(context);
        this.showErrorToast = showErrorToast;
    }

    @Override
    public void onFailure(TxException exception) {
        if (showErrorToast) {
            // Code 504 shows a fixed message in place of the exception's detail message. The toast
            // only affects what is displayed, not which handler runs next.
            if (exception.getResultCode() == 504) {
                ToastUtils.show("服务器在打盹，请稍后再试");
            } else {
                ToastUtils.show(exception.getDetailMessage());
            }
        }
        // Code 20004 goes to login and skips onError, so subclasses never see that code in
        // onError.
        if (exception.getResultCode() == 20004) {
            navigateToLogin();
        } else {
            onError(exception);
        }
        exception.printStackTrace();
    }


    @Override
    public void onException(Throwable t) {
        t.printStackTrace();
        // The offline branch is taken only while toasts are on. With showErrorToast false, an
        // offline failure falls through to the else branch and gets a message built from the
        // throwable.
        if (!NetworkUtils.isNetworkAvailable(TxFramework.getInstance().getContext()) && showErrorToast) {
            ToastUtils.show(R.string.tx_please_check_network);
            onError(new TxException(R.string.please_check_network));
        } else {
            String msg = t.getMessage();
            // ConnectException and UnknownHostException get the check-network string,
            // SocketTimeoutException a fixed slow-network message, and IllegalStateException a
            // fixed load-failure message. Anything else keeps getMessage(), which may be null.
            if (t instanceof IOException) {
                if (t instanceof ConnectException || t instanceof UnknownHostException) {
                    msg = TxFramework.getInstance().getContext().getString(R.string.please_check_network);
                } else if (t instanceof SocketTimeoutException) {
                    msg = "网络连接较慢，请检查后重试";
                } else if (t.toString().contains("Canceled")) {
                }
            } else if (t instanceof RuntimeException) {
                if (t instanceof IllegalStateException) {
                    msg = "数据加载失败，请稍后再试";
                }
            } else if (!TextUtils.isEmpty(msg) && msg.contains("token")) {
            }
            if (showErrorToast) {
                ToastUtils.show(msg);
            }
            onError(new TxException(msg));
        }
    }

    public void navigateToLogin() {
        Class<?> loginActivity = TxFramework.getInstance().getConfig().getLoginActivityClass();
        // With no login class configured nothing happens, and onError is still skipped.
        if (loginActivity != null) {
            Context context = TxFramework.getInstance().getContext();
            Intent intent = new Intent(context, loginActivity);
            // NEW_TASK lets startActivity succeed when the framework context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extra_token_expires", true);
            context.startActivity(intent);
        }

    }
}
