/*
 * Shows a swipeable full-screen gallery of image URLs passed in the launching Intent, opening at a
 * given index and keeping a "current/total" page counter in step with the pager. initViews reads
 * the URL list from extra "key1" and the start index from extra "key2" (default 0), and hands the
 * list to ImagePagerAdapter. It then writes the counter, moves to the start page and attaches the
 * page listener.
 */
package com.soltebex.ly_hospital.communicate.activity;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.common.activity.BaseActivity;
import com.soltebex.ly_hospital.common.widget.PhotoViewPager;
import com.soltebex.ly_hospital.communicate.adapter.ImagePagerAdapter;

import java.util.ArrayList;

/**
 * 大图浏览
 */

public class BrowseImgActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_browse_img;
    }

    @Override
    public void initViews() {
        statusBarHelper.setStatusBarTintColor(Color.parseColor("#000000"));
        PhotoViewPager viewPager = (PhotoViewPager) findViewById(R.id.vp_image);
        final TextView tvPage = (TextView) findViewById(R.id.tv_page);
        final ArrayList<String> imageUrls = getIntent().getStringArrayListExtra("key1");
        int position = getIntent().getIntExtra("key2", 0);
        viewPager.setAdapter(new ImagePagerAdapter(this, imageUrls));
        // The counter is 1-based, so a start index of 2 with 5 URLs shows "3/5". It is written
        // here because the listener is only added after setCurrentItem and never sees the starting
        // page.
        tvPage.setText((position + 1) + "/" + imageUrls.size());
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Uses the same 1-based format; imageUrls is the final list captured from
                // initViews, so the total is the size of the list given to the adapter.
                tvPage.setText((position + 1) + "/" + imageUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void initData() {

    }
}
