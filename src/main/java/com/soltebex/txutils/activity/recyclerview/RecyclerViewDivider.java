/*
 * Thin subclass of DividerItemDecoration that passes the context and orientation straight through
 * and adds no drawing of its own.
 */
package com.soltebex.txutils.activity.recyclerview;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * Item divider for a RecyclerView with a LinearLayoutManager, drawn with the theme's
 * android:listDivider. orientation is LinearLayoutManager.VERTICAL or HORIZONTAL.
 */
public class RecyclerViewDivider extends DividerItemDecoration {

    public RecyclerViewDivider(Context context, int orientation) {
        super(context, orientation);
    }
}
