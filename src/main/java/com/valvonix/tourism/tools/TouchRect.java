package com.valvonix.tourism.tools;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/** Enlarges the touch area of a view by px on every side through its parent's TouchDelegate. */
public class TouchRect {

    public TouchRect(final View view, final int px) {
        final View parent = (View) view.getParent();
        // Posted so the hit rect is read after layout; before that it would be empty.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                rect.inset(-px, -px);
                // Replaces any delegate the parent already has, so only one child per parent can
                // be enlarged this way.
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }
}
