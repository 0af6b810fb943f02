/*
 * Wires CommentActivity's click handlers to its views. The send text view calls the no-argument
 * onClick, while the camera and album icons call onClick(View) with the tapped view so the
 * activity can switch on its id. Each listener is a DebouncingOnClickListener, and the three views
 * are kept so unbind can detach their listeners.
 */
package com.soltebex.ly_hospital.communicate.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltebex.ly_hospital.R;

public class CommentActivity_ViewBinding implements Unbinder {
    private CommentActivity target;

    private View viewTvRight;
    private View viewIvCamera;
    private View viewIvAlbum;

    public CommentActivity_ViewBinding(final CommentActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails if the id is not in source; the quoted text names the bound
        // method in that error.
        view = Utils.findRequiredView(source, R.id.tvRight, "method 'onClick'");
        viewTvRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_camera, "method 'onClick'");
        viewIvCamera = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_album, "method 'onClick'");
        viewIvAlbum = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // unbind can run only once; a second call throws because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        viewTvRight.setOnClickListener(null);
        viewTvRight = null;
        viewIvCamera.setOnClickListener(null);
        viewIvCamera = null;
        viewIvAlbum.setOnClickListener(null);
        viewIvAlbum = null;
    }
}
