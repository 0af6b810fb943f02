/*
 * Lets a listener decide what happens to a touch that lands on no item of the grid. onTouchEvent
 * checks the touch point with pointToPosition. On a miss, with a listener set and the grid
 * enabled, the grid still handles the event itself but returns the listener's answer. The listener
 * therefore decides whether the touch goes on to the parent.
 */
package com.soltebex.ly_hospital.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A NoScrollGridView that reports touches on its blank area, off any picture, to an
 * OnTouchInvalidPositionListener. The listener's return value says whether the grid consumes the
 * touch; false lets it reach the row the grid sits in.
 */
public class MyGridView extends NoScrollGridView {
    private OnTouchInvalidPositionListener onTouchInvalidPositionListener;

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
        this.onTouchInvalidPositionListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onTouchInvalidPositionListener != null && isEnabled()
                && pointToPosition((int) event.getX(), (int) event.getY()) == INVALID_POSITION) {
            // The grid's own handling still runs so its touch state follows the gesture; only the
            // value returned to the parent is replaced.
            super.onTouchEvent(event);
            return onTouchInvalidPositionListener.onTouchInvalidPosition(event.getActionMasked());
        }
        return super.onTouchEvent(event);
    }

    public interface OnTouchInvalidPositionListener {
        /**
         * @param motionAction the action of the touch that hit no item
         * @return true if the grid consumes the touch
         */
        boolean onTouchInvalidPosition(int motionAction);
    }
}
