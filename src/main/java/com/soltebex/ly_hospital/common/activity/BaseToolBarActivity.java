/*
 * Adds a toolbar on top of the base activity. After BaseActivity's onCreate finishes, it finds the
 * toolbar and its title, back and right views, sets the subclass title text and installs the
 * toolbar as the action bar.
 */
package com.soltebex.ly_hospital.common.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltebex.ly_hospital.R;

/**
 * <pre>
 *     common  : 封装基类
 * </pre>
 */

public abstract class BaseToolBarActivity extends BaseActivity {
    protected Toolbar toolbar;
    protected TextView titleView;
    protected ImageView backButton;
    protected ImageView rightButton;
    protected TextView rightTextView;

    @Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after initViews and initData, so the toolbar fields are still null inside
        // those hooks.
        initToolBar();
    }
    
    public abstract String getTitleText();

    /**
     * The layout must contain toolbar with tv_title, back, right and tvRight; if toolbar, tv_title
     * or back is missing, this method throws.
     */
    public void initToolBar(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Cleared so that only tv_title shows the title, not the toolbar's built-in text.
        toolbar.setTitle("");
        titleView = (TextView) toolbar.findViewById(R.id.tv_title);
        backButton = (ImageView) toolbar.findViewById(R.id.back);
        rightButton = (ImageView) toolbar.findViewById(R.id.right);
        rightTextView = (TextView) toolbar.findViewById(R.id.tvRight);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
        titleView.setText(getTitleText());
        setSupportActionBar(toolbar);
    }

    /**
     * By default the back button closes the screen; subclasses override this to change that.
     */
    protected void onBackClicked(){
        finish();
    }
}
