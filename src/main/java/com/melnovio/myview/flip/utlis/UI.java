/*
 * Casts findViewById's result to whatever view type the call site assigns it to, so a wrong type
 * fails with ClassCastException there, and an id that is not found gives null.
 */
package com.melnovio.myview.flip.utlis;

import android.app.Activity;
import android.view.View;

/**
 * findViewById that returns the view already typed as the caller needs it.
 */
public class UI {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View view, int id) {
        return (T) view.findViewById(id);
    }
}
