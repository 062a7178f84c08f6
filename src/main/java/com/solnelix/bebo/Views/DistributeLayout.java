package com.solnelix.bebo.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class DistributeLayout extends LinearLayout {
    public DistributeLayout(Context context) {
        super(context);
    }

    public DistributeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Spreads the children evenly along the orientation axis by setting margins after the normal
     * measure.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Returning here avoids dividing the space among zero children.
        if (getChildCount() == 0)
            return;

        if (getOrientation() == HORIZONTAL) {
            int gridWidth = getMeasuredWidth() - (getPaddingLeft() + getPaddingRight());
            int remainingGridWidth = gridWidth;
            int shown = 0;
            for (int i = 0, len = getChildCount(); i < len; i++) {
                View childView = getChildAt(i);
                // A GONE child keeps its last measured size but takes no space or gap.
                if (childView.getVisibility() == GONE)
                    continue;
                remainingGridWidth -= childView.getMeasuredWidth();
                shown++;
            }
            // A row of n shown children has n+1 gaps, but only leading margins are set, so the last gap
            // stays as trailing space. With a 300 px row and two 60 px children, 180 / 3 gives a
            // left margin of 60 each. Integer division drops the remainder. If the children
            // overflow the row, the margin is negative.
            int gridMarginLeft = remainingGridWidth / (shown + 1);
            for (int i = 0, len = getChildCount(); i < len; i++) {
                View childView = getChildAt(i);
                // The cast holds for LinearLayout.LayoutParams, which extends MarginLayoutParams.
                MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
                lp.leftMargin = gridMarginLeft;
            }
        }
        else {
            int gridHeight = getMeasuredHeight() - (getPaddingTop() + getPaddingBottom());
            int remainingGridHeight = gridHeight;
            int shown = 0;
            for (int i = 0, len = getChildCount(); i < len; i++) {
                View childView = getChildAt(i);
                if (childView.getVisibility() == GONE)
                    continue;
                remainingGridHeight -= childView.getMeasuredHeight();
                shown++;
            }
            int gridMarginTop = remainingGridHeight / (shown + 1);
            for (int i = 0, len = getChildCount(); i < len; i++) {
                View childView = getChildAt(i);
                MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
                lp.topMargin = gridMarginTop;
            }
        }
    }
}
