// Stand-in for com.aihook AlertView (library not served): shows the entries in a platform
// dialog, at the bottom of the screen for an action sheet, and reports the chosen index.
package com.aihook.alertview.library;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {
    private static final int CANCEL_POSITION = -1;

    public enum Style {
        ActionSheet
    }

    private final String title;
    private final String msg;
    private final String cancel;
    private final List<String> items = new ArrayList<>();
    private final Context context;
    private final Style style;
    private final OnItemClickListener onItemClickListener;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.title = title;
        this.msg = msg;
        this.cancel = cancel;
        if (destructive != null) items.addAll(Arrays.asList(destructive));
        if (others != null) items.addAll(Arrays.asList(others));
        this.context = context;
        this.style = style;
        this.onItemClickListener = onItemClickListener;
    }

    public void show() {
        // A platform dialog shows either a message or a list, so the message joins the title.
        String heading = msg == null ? title : title == null ? msg : title + "\n" + msg;
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(heading);
        builder.setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onItemClickListener != null) onItemClickListener.onItemClick(AlertView.this, which);
            }
        });
        if (cancel != null) {
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (onItemClickListener != null) onItemClickListener.onItemClick(AlertView.this, CANCEL_POSITION);
                }
            });
        }
        AlertDialog dialog = builder.create();
        if (style == Style.ActionSheet && dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialog.show();
    }
}
