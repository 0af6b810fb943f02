package com.soltebex.ly_hospital.main.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.soltebex.ly_hospital.R;

/**
 * Binds the views by id and sends clicks on tv_case, tv_post, tv_msg and tv_personal to
 * IndexActivity.onClick through debouncing listeners.
 */
public class IndexActivity_ViewBinding implements Unbinder {
    private IndexActivity target;

    private View viewTvCase;
    private View viewTvPost;
    private View viewTvMsg;
    private View viewTvPersonal;

    public IndexActivity_ViewBinding(final IndexActivity target, View source) {
        this.target = target;

        target.llMenu = Utils.findRequiredViewAsType(source, R.id.ll_menu, "field 'llMenu'", LinearLayout.class);
        target.rcvNews = Utils.findRequiredViewAsType(source, R.id.rcv_news, "field 'rcvNews'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_case, "field 'tvCase' and method 'onClick'");
        target.tvCase = Utils.castView(view, R.id.tv_case, "field 'tvCase'", BGABadgeTextView.class);
        viewTvCase = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_post, "field 'tvPost' and method 'onClick'");
        target.tvPost = Utils.castView(view, R.id.tv_post, "field 'tvPost'", BGABadgeTextView.class);
        viewTvPost = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_msg, "field 'tvMsg' and method 'onClick'");
        target.tvMsg = Utils.castView(view, R.id.tv_msg, "field 'tvMsg'", BGABadgeTextView.class);
        viewTvMsg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // tv_personal is wired for clicks only and has no matching field.
        view = Utils.findRequiredView(source, R.id.tv_personal, "method 'onClick'");
        viewTvPersonal = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        IndexActivity target = this.target;
        // A second unbind throws, since the target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llMenu = null;
        target.rcvNews = null;
        target.swipeRefreshLayout = null;
        target.tvCase = null;
        target.tvPost = null;
        target.tvMsg = null;

        // Listeners are cleared and references dropped so the views no longer point back to the
        // activity.
        viewTvCase.setOnClickListener(null);
        viewTvCase = null;
        viewTvPost.setOnClickListener(null);
        viewTvPost = null;
        viewTvMsg.setOnClickListener(null);
        viewTvMsg = null;
        viewTvPersonal.setOnClickListener(null);
        viewTvPersonal = null;
    }
}
