/*
 * Binds TimeLineActivity's three annotated view fields to views found by id and type in the given
 * root, and clears them again on unbind. A second unbind throws, because target is set to null the
 * first time.
 */
package com.soltebex.ly_hospital.communicate.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.common.widget.MySwipeRefreshLayout;

public class TimeLineActivity_ViewBinding implements Unbinder {
    private TimeLineActivity target;

    public TimeLineActivity_ViewBinding(TimeLineActivity target, View source) {
        this.target = target;

        // Each lookup fails if the view is missing or has the wrong type; the quoted field name is
        // used in that error.
        target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", MySwipeRefreshLayout.class);
        target.lvQuestion = Utils.findRequiredViewAsType(source, R.id.lv_question, "field 'lvQuestion'", ListView.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", ImageView.class);
    }

    @Override
    public void unbind() {
        TimeLineActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefresh = null;
        target.lvQuestion = null;
        target.tvEmpty = null;
    }
}
