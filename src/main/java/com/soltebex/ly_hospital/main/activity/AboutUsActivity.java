package com.soltebex.ly_hospital.main.activity;

import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.common.activity.BaseToolBarActivity;

/**
 * Static screen with only a title and a layout, so the view and data hooks stay empty.
 */
public class AboutUsActivity extends BaseToolBarActivity {

    @Override
    public String getTitleText() {
        return "技术支持";
    }

    @Override
    public void initViews() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initData() {

    }
}
