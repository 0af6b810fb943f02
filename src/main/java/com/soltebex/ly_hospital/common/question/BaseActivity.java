/*
 * Base activity that inflates the shared activity_base layout, puts the subclass layout from
 * getLayoutResId into its ll_parent container, and then calls initViews. Two hooks,
 * isToolbarEnabled and isTransparentStatusBar, choose the frame. Either a toolbar is shown, with a
 * left icon that finishes the activity and a right icon and text that call onRightClick, or the
 * app bar is hidden and the content reaches toward or under the status bar. The toolbar view
 * fields are assigned only when the toolbar is shown.
 */
package com.soltebex.ly_hospital.common.question;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltebex.ly_hospital.R;

import java.lang.reflect.Field;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * These five fields stay null unless the toolbar is enabled and the status bar is not
     * transparent.
     */
    protected ImageView leftIcon;
    protected TextView titleView;
    protected TextView rightText;
    protected ImageView rightIcon;
    protected ProgressBar progressBar;

    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, as window features cannot be requested after content is
        // set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Without a toolbar the layout extends behind the status bar; the padding step below keeps
        // content clear of it.
        if (!isToolbarEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (isTransparentStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setStatusBarColor(android.R.color.transparent);
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        setContentView(R.layout.activity_base);
        // A transparent status bar hides the toolbar even when isToolbarEnabled returns true.
        if (isToolbarEnabled() && !isTransparentStatusBar()) {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            leftIcon = (ImageView) findViewById(R.id.iv_left);
            titleView = (TextView) findViewById(R.id.tv_title);
            rightText = (TextView) findViewById(R.id.tv_right);
            rightIcon = (ImageView) findViewById(R.id.iv_right);
            progressBar = (ProgressBar) findViewById(R.id.progressBar);

            setSupportActionBar(toolbar);
            leftIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishActivity();
                }
            });
            ClickDelegate rightClickDelegate = new ClickDelegate();
            rightIcon.setOnClickListener(rightClickDelegate);
            rightText.setOnClickListener(rightClickDelegate);
        } else {
            // Hide toolbar
            AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.abl_app_bar);
            appBarLayout.setVisibility(View.GONE);
        }

        LinearLayout llParent = (LinearLayout) findViewById(R.id.ll_parent);
        // Inflating against llParent without attaching gives the content llParent's layout params,
        // and addView then attaches it once.
        View contentView = getLayoutInflater().inflate(getLayoutResId(), llParent, false);
        // Pushes content below the status bar by its height; with a transparent status bar the
        // content is left drawn under it.
        if (!isToolbarEnabled() && !isTransparentStatusBar()) {
            llParent.setPadding(0, getStatusBarHeight(), 0, 0);
        }
        llParent.addView(contentView);

        // Runs after the content view is attached, so subclasses can find their views here.
        initViews();

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }


    //获取状态栏高度
    public int getStatusBarHeight() {
        // Fallback of 38 pixels, used when the reflective lookup below fails.
        int result = 38;
        try {
            // Reads the platform's internal status_bar_height resource id by reflection and
            // converts it to pixels for this display.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resourceId = Integer.parseInt(field.get(o).toString());
            result = this.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    protected abstract int getLayoutResId();

    protected abstract void initViews();

    protected void finishActivity() {
        finish();
    }

    protected void onRightClick() {
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean isTransparentStatusBar() {
        return false;
    }

    public void setStatusBarColor(int statusBarRes) {
        // Below Lollipop the status bar is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();//5.0以上的方法
            // Clearing the translucent flag and enabling system bar backgrounds is what lets the
            // colour set next be drawn.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(statusBarRes));
        }
    }

    /**
     * One listener is shared by the right icon and right text, so both run the same onRightClick
     * hook.
     */
    private class ClickDelegate implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onRightClick();
        }
    }
}
