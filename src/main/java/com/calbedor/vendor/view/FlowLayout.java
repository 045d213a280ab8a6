/*
 * onMeasure and onLayout walk the children in the same order, with the same running x, y and row
 * height, so the positions set in onLayout match the size onMeasure reported. Children marked GONE
 * are skipped in both and take no space. onLayout reuses the measured sizes and does not measure
 * again.
 */
package com.calbedor.vendor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps to a new row when the next child would pass the
 * available width, as CategoryFlowLayout and NewMainConfigView measure it: a row is as high as
 * the tallest child seen so far.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int childHeightMeasureSpec;
        // Under AT_MOST each child is capped at the available height; any other mode, EXACTLY
        // included, lets children take their own height.
        if (heightMode == MeasureSpec.AT_MOST) {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
        } else {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        int lineHeight = 0;
        int maxWidth = 0;
        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                // A child is offered at most the content width, so no child is asked to be wider
                // than a row.
                child.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST), childHeightMeasureSpec);
                int childw = child.getMeasuredWidth();
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
                // With no padding and width 300, children of 120, 120 and 100 px sit at x 0 and
                // 120, and the third wraps, since 240 + 100 > 300.
                if (xpos + childw > widthSize) {
                    xpos = getPaddingLeft();
                    ypos += lineHeight;
                }
                // maxWidth is the right edge of the widest row; a wrapped child is counted at its
                // new position.
                maxWidth = Math.max(maxWidth, xpos + childw);
                xpos += childw;
            }
        }

        // UNSPECIFIED takes the height of the rows; AT_MOST takes it only when smaller than the
        // limit.
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            heightSize = ypos + lineHeight;
        } else if (heightMode == MeasureSpec.AT_MOST && ypos + lineHeight < heightSize) {
            heightSize = ypos + lineHeight;
        }
        if (widthMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), heightSize);
        } else {
            // Without an exact width the layout shrinks to its widest row, but to no less than the
            // suggested minimum and no more than the available width.
            setMeasuredDimension(Math.min(Math.max(maxWidth, getSuggestedMinimumWidth()), widthSize), heightSize);
        }
    }

    /**
     * Places the children where onMeasure counted them, with the same wrap rule.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int lineHeight = 0;
        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int childw = child.getMeasuredWidth();
                int childh = child.getMeasuredHeight();
                lineHeight = Math.max(lineHeight, childh);
                if (xpos + childw > width) {
                    xpos = getPaddingLeft();
                    ypos += lineHeight;
                }
                // Children keep their measured sizes; nothing is stretched or centred within a
                // row.
                child.layout(xpos, ypos, xpos + childw, ypos + childh);
                xpos += childw;
            }
        }
    }
}
