package com.bramenex.mojtermin.listeners;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that recognises a fling in one of the four directions. Subclasses override the
 * onSwipe* method of the direction they react to; the others do nothing.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    /**
     * Minimum distance in pixels and minimum speed in pixels per second of a swipe.
     */
    private static final int SWIPE_THRESHOLD = 100;
    /**
     * Both limits use strict greater-than. For example, a 150 px move at 80 px/s does not count,
     * and neither does exactly 100 px.
     */
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector gestureDetector;

    /**
     * A null context is accepted; the detector then uses the platform's default, unscaled
     * distances.
     */
    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Because onDown returns true, every down is consumed here, so the view's own click
        // handling does not receive it.
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Returning true on down keeps the following move and up events coming to the detector.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        /**
         * The longer axis of the movement decides between a horizontal and a vertical swipe.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // e1 can be null when the detector did not see the down event. No direction can be
            // computed then.
            if (e1 == null) {
                return false;
            }
            float diffX = e2.getX() - e1.getX();
            // Screen y grows downward, so a positive diffY is a swipe toward the bottom.
            float diffY = e2.getY() - e1.getY();
            // On a tie the vertical branch is used. For example, dx = 120 and dy = -120 is tested
            // as a swipe to the top.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                    // true is returned only when one of the onSwipe methods was called.
                    return true;
                }
            } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                if (diffY > 0) {
                    onSwipeBottom();
                } else {
                    onSwipeTop();
                }
                return true;
            }
            return false;
        }
    }
}
