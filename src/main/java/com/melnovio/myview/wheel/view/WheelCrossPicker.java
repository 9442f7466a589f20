/*
 * Loads a list of strings into the wheel as values 0 to size - 1 without wrap-around, and sizes
 * the wheel's height from its text size.
 */
package com.melnovio.myview.wheel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.melnovio.myview.wheel.core.AbstractWheelPicker;

import java.util.List;

/**
 * The screens' wheel of strings.
 */
public class WheelCrossPicker extends AbstractWheelPicker {

    public WheelCrossPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<String> data) {
        // The old array is cleared before min and max change, so it is never paired with a range
        // it does not cover; an empty list gives a max of -1, which NumberPicker rejects.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(data.size() - 1);
        setDisplayedValues(data.toArray(new String[0]));
        setWrapSelectorWheel(false);
    }

    public void setItemIndex(int index) {
        setValue(index);
    }

    /**
     * The wheel shows three items and shares its height among them, so three rows of text plus
     * the space make the gap between items that space.
     */
    public void setItemSpace(int space) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // A text size of 30 px and a space of 20 give a height of 3 * 50 = 150 px; the view must
        // already have layout params.
        params.height = 3 * ((int) getTextSize() + space);
        setLayoutParams(params);
    }
}
