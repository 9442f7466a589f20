/*
 * Swaps the end compound drawable in and out on every text change, and treats a release over the
 * right padding as a tap on it.
 */
package com.melnovio.myview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear mark at its end, shown while it holds text; touching the mark empties
 * the field.
 */
public class ClearEditText extends EditText {
    private final Drawable clearMark;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearMark = context.getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // setCompoundDrawables draws a drawable at the bounds it already has, so the bounds are
        // set once here from its intrinsic size.
        clearMark.setBounds(0, 0, clearMark.getIntrinsicWidth(), clearMark.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Drawable[] d = getCompoundDrawables();
                // The start, top and bottom drawables are passed back unchanged; only the end slot
                // follows whether the text is empty.
                setCompoundDrawables(d[0], d[1], s.length() > 0 ? clearMark : null, d[3]);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The mark is drawn in the right padding, so a release there lands on it.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            // Returning true consumes the release, so the tap does not also move the cursor;
            // emptying the text fires onTextChanged, which removes the mark.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
