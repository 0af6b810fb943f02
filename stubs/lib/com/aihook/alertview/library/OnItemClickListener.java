// Stand-in for com.aihook AlertView's OnItemClickListener (library not served): o is the
// AlertView, position the index of the chosen entry (destructive entries first, then the
// others), -1 for cancel.
package com.aihook.alertview.library;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
