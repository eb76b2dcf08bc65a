/*
 * No touch method is overridden here, so a fling flips the view only when touch events are passed
 * to the public mGestureDetector.
 */
package com.vallanor.impay.customuiviewflipper;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

/**
 * A banner flipper that a fling also flips: leftwards to the next view, rightwards to the previous.
 */
public class CustomViewFlipper extends ViewFlipper {
    public GestureDetector mGestureDetector;

    public CustomViewFlipper(Context context) {
        super(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets a touch handler that returns the detector's result
                // keep receiving the gesture up to the fling.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only the sign of velocityX decides, so a purely vertical fling, with velocityX
                // 0, shows the previous view.
                if (velocityX < 0) {
                    showNext();
                } else {
                    showPrevious();
                }
                return true;
            }
        });
    }
}
