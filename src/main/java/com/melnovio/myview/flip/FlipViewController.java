/*
 * Measures the horizontal distance of a touch between down and up, and flips the adapter flipper
 * one page when the drag is longer than the system touch slop.
 */
package com.melnovio.myview.flip;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AdapterViewFlipper;

/**
 * PoetryPlay's pager: shows one adapter page at a time; a swipe to the left shows the next page
 * and a swipe to the right the previous one.
 */
public class FlipViewController extends AdapterViewFlipper {
    private final int touchSlop;
    private float downX;

    public FlipViewController(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Taps stay with the page's buttons; a horizontal drag is taken over as a swipe.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        // Once this returns true, the child gets a cancel and the rest of the gesture reaches
        // onTouchEvent; downX is kept from the down seen here.
        return event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            // With a slop of 8 px, a down at 100 and an up at 60 give dx = -40, so the next page
            // shows; a release within 8 px either way flips nothing.
            if (dx < -touchSlop) {
                showNext();
            } else if (dx > touchSlop) {
                showPrevious();
            }
        }
        // Returning true for every event keeps the whole gesture here when no child took the down.
        return true;
    }

    /**
     * The pages hold nothing that runs while hidden; kept for the screen's lifecycle calls.
     */
    public void onResume() {
    }

    public void onPause() {
    }
}
