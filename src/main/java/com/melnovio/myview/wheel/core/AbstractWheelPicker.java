package com.melnovio.myview.wheel.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A vertical wheel on the framework's NumberPicker. While the wheel moves the listener hears a
 * non-0 scroll state; when it settles it hears state 0 and then the settled item.
 */
public abstract class AbstractWheelPicker extends NumberPicker {
    private SimpleWheelChangeListener wheelChangeListener;

    public AbstractWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if (wheelChangeListener == null) {
                    return;
                }
                wheelChangeListener.onWheelScrollStateChanged(scrollState);
                String[] items = getDisplayedValues();
                if (scrollState == SCROLL_STATE_IDLE && items != null) {
                    wheelChangeListener.onWheelSelected(getValue(), items[getValue()]);
                }
            }
        });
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
