/*
 * Shared base for the app's screens. onCreate registers the activity with AppActivityManager,
 * inflates the subclass layout, binds views and tints the status bar, then calls the subclass
 * hooks initViews and initData in that order. Resume and pause keep ForegroundTracker informed and
 * clear notifications. Destroy undoes the manager registration and cancels any pending httpCall.
 * Subclasses also get soft-keyboard hiding and a toast-based error display.
 */
package com.soltebex.ly_hospital.common.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;

import com.hyphenate.easeui.controller.EaseUI;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.soltebex.ly_hospital.common.manager.AppActivityManager;
import com.soltebex.txutils.network.MainThreadCall;
import com.soltebex.txutils.network.exception.TxException;
import com.soltebex.txutils.network.model.HttpResult;
import com.soltebex.txutils.util.ToastUtils;
import com.soltebex.txutils.util.lifecycle.ForegroundTracker;

/**
 * <pre>
 *     common  : 封装基类
 * </pre>
 */

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Subclasses set this for their current request; onDestroy cancels it if non-null, so no
     * result is delivered to a destroyed screen.
     */
    protected MainThreadCall<HttpResult> httpCall;
    private InputMethodManager inputMethodManager;
    protected SystemBarTintManager statusBarHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppActivityManager.getInstance().add(this);
        // ButterKnife.bind must follow setContentView because it looks views up in the inflated
        // layout; initViews and initData run after binding, so bound fields are ready inside them.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initStatusBar();
        initViews();
        initData();
        // Assigned only after initViews and initData return, so hideSoftInput must not be called
        // from those hooks.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    public void initStatusBar(){
        // Translucent status with the tint manager applies only on API 19 and up; on older
        // versions statusBarHelper stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            statusBarHelper = new SystemBarTintManager(this);
            statusBarHelper.setStatusBarTintEnabled(true);
            statusBarHelper.setStatusBarTintColor(Color.parseColor("#63B8FF"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen comes to the front, the EaseUI notifier is reset and every
        // notification this app posted is cancelled.
        EaseUI.getInstance().getNotifier().reset();
        ForegroundTracker.getInstance().register(this);
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ForegroundTracker.getInstance().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppActivityManager.getInstance().remove(this);
        if (httpCall != null) {
            httpCall.cancel();
        }
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData();

    public void back(View view) {
        finish();
    }

    //隐藏软键盘
    protected void hideSoftInput(){
        if (getWindow().getAttributes().softInputMode
                !=  WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN){
            if(getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When a view holds focus, a touch reaching the activity hides the keyboard and returns
        // the hide call's result, so super.onTouchEvent runs only when nothing is focused.
        if (getCurrentFocus() != null) {
            InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
            return manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    protected void showError(TxException e) {
        // Codes 500, 404 and 502 show one fixed server message; any other positive code shows the
        // exception's detail text; zero or negative codes show nothing.
        if (e.getResultCode() == 500
                || e.getResultCode() == 404
                || e.getResultCode() == 502) {
            ToastUtils.show(this, "服务器异常，请稍后再试");
        } else if (e.getResultCode()>0){
            ToastUtils.show(this,e.getDetailMessage());
        }
    }
}
