/*
 * Holds the views of one row once they are found, so ListBaseAdapter looks them up once per row
 * and reuses them through the row's tag. All fields are public and shared by the layouts of every
 * adapter.
 */
package com.soltebex.ly_hospital.common.widget;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row views of a ListBaseAdapter. Each adapter fills the fields its layout has in initViews and
 * leaves the others null.
 */
public class ViewHolder {
    public ImageView image;
    public ImageView icon;
    public ImageView praiseIcon;
    public ImageView deleteIcon;
    public TextView name;
    public TextView time;
    public TextView mainText;
    public TextView subText;
    public TextView browseText;
    public GridView gridView;
    public LinearLayout loveLayout;
}
