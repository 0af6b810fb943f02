/*
 * Shows a clear drawable in the right compound slot only while the field holds text, and empties
 * the field when a finger is lifted over that slot. The constructor picks the drawable. A text
 * watcher and one first call keep the slot in step with the length.
 */
package com.soltebex.txutils.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * EditText with a clear button at its end while it holds text; a tap on the button empties it.
 * The button is the drawableRight the layout sets, or the platform's clear icon.
 */
public class CleanableEditText extends AppCompatEditText {
    private Drawable clearDrawable;

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 2 of getCompoundDrawables is the right slot, so a drawable the layout puts there
        // becomes the button and keeps its own bounds.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
            // setCompoundDrawables draws a drawable at the bounds it already has, so the fallback
            // icon gets square bounds one line high; a 48 px line gives a 48 by 48 icon.
            int size = getLineHeight();
            clearDrawable.setBounds(0, 0, size, size);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearButton();
            }
        });
        updateClearButton();
    }

    private void updateClearButton() {
        Drawable[] drawables = getCompoundDrawables();
        Drawable end = length() > 0 ? clearDrawable : null;
        // The identity check skips setCompoundDrawables when the slot already holds the wanted
        // drawable, so typing further characters does not reset the drawables each time.
        if (drawables[2] != end) {
            setCompoundDrawables(drawables[0], drawables[1], end, drawables[3]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit zone is a strip that ends at the right padding and is as wide as the drawable's
        // bounds. Only ACTION_UP clears, and only while the button is shown, so on an empty field
        // every touch goes on to the superclass.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
