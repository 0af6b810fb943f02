// Stand-in for FlycoTabLayout's SegmentTabLayout (library not served): a row of segment tabs,
// each showing its fragment in the container and hiding the others.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SegmentTabLayout extends LinearLayout {
    private static final int SELECTED_BACKGROUND = Color.WHITE;
    private static final int SELECTED_TEXT = Color.parseColor("#1E6FD9");
    private static final int UNSELECTED_BACKGROUND = Color.parseColor("#1E6FD9");
    private static final int UNSELECTED_TEXT = Color.WHITE;

    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;
    private int currentTab = -1;

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Unlike FlycoTabLayout, no XML attributes are read: the tab colours are fixed and no
        // rounded indicator is drawn.
        setOrientation(HORIZONTAL);
    }

    public void setTabData(String[] titles, FragmentActivity fa, int containerViewId, ArrayList<Fragment> fragments) {
        this.fragmentManager = fa.getSupportFragmentManager();
        this.fragments = fragments;
        removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding * 2, padding, padding * 2, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(index);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.add(containerViewId, fragment).hide(fragment);
        }
        transaction.commit();
        currentTab = -1;
        setCurrentTab(0);
    }

    /**
     * Private here, and selection goes to no OnTabSelectListener, whereas FlycoTabLayout's
     * setCurrentTab is public and it reports tab changes to such a listener.
     */
    private void setCurrentTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            if (i == index) transaction.show(fragments.get(i));
            else transaction.hide(fragments.get(i));
        }
        transaction.commit();
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == index);
            tab.setBackgroundColor(i == index ? SELECTED_BACKGROUND : UNSELECTED_BACKGROUND);
            tab.setTextColor(i == index ? SELECTED_TEXT : UNSELECTED_TEXT);
        }
        currentTab = index;
    }
}
