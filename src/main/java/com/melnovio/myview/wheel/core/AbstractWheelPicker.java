/*
 * Bridges NumberPicker's scroll and value listeners into one SimpleWheelChangeListener, which is
 * told the selected index together with its displayed string.
 */
package com.melnovio.myview.wheel.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A vertical wheel on the framework's NumberPicker. While the wheel moves the listener hears a
 * non-0 scroll state; when it settles it hears state 0 and then the settled item, and again the
 * item whenever the resting wheel steps to another one.
 */
public abstract class AbstractWheelPicker extends NumberPicker {
    private SimpleWheelChangeListener wheelChangeListener;
    /**
     * The last scroll state seen; value changes are reported only while it is idle, so the steps
     * passed during a scroll are not reported.
     */
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

    public AbstractWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int state) {
                scrollState = state;
                if (wheelChangeListener != null) {
                    wheelChangeListener.onWheelScrollStateChanged(state);
                }
                // An idle state reports the item even when the value did not change, so a drag
                // that settles back on the same item still gets a selection call.
                if (state == SCROLL_STATE_IDLE) {
                    selected();
                }
            }
        });
        // The wheel may still step into place after the finger lifts, or step on a tap.
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    selected();
                }
            }
        });
    }

    private void selected() {
        String[] items = getDisplayedValues();
        // With no displayed values there is nothing to report. The value is used directly as an
        // index into the array, which assumes a minimum value of 0, as WheelCrossPicker sets it; a
        // value of 2 reports 2 with items[2].
        if (wheelChangeListener != null && items != null) {
            wheelChangeListener.onWheelSelected(getValue(), items[getValue()]);
        }
    }

    public void setOnWheelChangeListener(SimpleWheelChangeListener listener) {
        wheelChangeListener = listener;
    }

    /**
     * Override the callbacks a screen needs; both do nothing by default.
     */
    public static class SimpleWheelChangeListener {
        public void onWheelSelected(int index, String item) {
        }

        public void onWheelScrollStateChanged(int state) {
        }
    }
}
