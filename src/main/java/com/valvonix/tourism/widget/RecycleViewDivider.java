/*
 * getItemOffsets reserves a one-pixel gap after each child, and onDraw paints that gap for every
 * laid-out child in the colour read once in the constructor. Both use the same orientation test,
 * so changing only one of them leaves a bare gap or draws a line over a child. Any orientation
 * other than RecyclerView.HORIZONTAL takes the right-edge branch.
 */
package com.valvonix.tourism.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvonix.tourism.R;

/**
 * 1px grey divider. HORIZONTAL draws a horizontal line under each row (vertical lists),
 * VERTICAL a vertical line after each column.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private int orientation;
    private Paint paint = new Paint();

    public RecycleViewDivider(Context context, int orientation) {
        this.orientation = orientation;
        paint.setColor(ContextCompat.getColor(context, R.color.line_grey));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == RecyclerView.HORIZONTAL) {
            outRect.set(0, 0, 0, 1);
        } else {
            outRect.set(0, 0, 1, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            if (orientation == RecyclerView.HORIZONTAL) {
                // getBottom is the child's laid-out edge, so the line fills the gap just reserved,
                // spanning the list's width inside its horizontal padding; the line does not
                // follow the child's translation.
                c.drawRect(parent.getPaddingLeft(), v.getBottom(), parent.getWidth() - parent.getPaddingRight(), v.getBottom() + 1, paint);
            } else {
                c.drawRect(v.getRight(), parent.getPaddingTop(), v.getRight() + 1, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
