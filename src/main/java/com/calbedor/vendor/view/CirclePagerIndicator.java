package com.calbedor.vendor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.android.common.utils.VLog;
import com.calbedor.vendor.R;
import com.calbedor.vendor.utils.DisplayUtil;

/**
 * PageIndicator. Draws circles for ViewPager
 * 
 */
public class CirclePagerIndicator extends View implements PagerIndicator {

    /**
     * Base circle size in pixels
     */
    private int circleSize = 15;
    /**
     * Paint for non filled circles
     */
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Paint for filled circles
     */
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Current scroll offset
     */
    private int scrollOffset = 0;
    private int pageWidth = 0;
    /**
     * Stroke width
     */
    private int strokeWidth = 0;
    /**
     * Number of circles
     */
    private int circleCount = 1;
    /**
     * ViewPager linked with PageIndicator
     */
    private ViewPager viewPager;
    /**
     * Radius of non filled circles
     */
    private int radius = 0;

    /**
     * Constructs PageIndicator instance and loads settings from resources
     * 
     * @param context
     * @param attrs
     */
    public CirclePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);

        // Colours are read by styleable index 8 and 9, which must match the CircleFlowIndicator
        // attribute order. Both default to white.
        final int fillColor = attributes.getColor(8, Color.WHITE);
        final int strokeColor = attributes.getColor(9, Color.WHITE);

        // circleSize is always recomputed as 20dp, so the field default of 15 is never used. At
        // density 2, circleSize is 40, strokeWidth 2 and radius 40/5-2 = 6. The filled dot uses
        // 40/5 = 8, so it covers the ring.
        circleSize = DisplayUtil.dip2px(20, getResources().getDisplayMetrics().density);
        strokeWidth = DisplayUtil.dip2px(1, context.getResources().getDisplayMetrics().density);
        radius = circleSize / 5 - strokeWidth;

        initPaints(fillColor, strokeColor);
    }

    /**
     * Init paints for draw
     * 
     * @param fillColor
     *            Color for fill circle
     * @param strokeColor
     *            Color for stroke circle
     */
    private void initPaints(int fillColor, int strokeColor) {

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth * 1);
        strokePaint.setColor(strokeColor);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
    }

    public void setCircleCount(int circleCount) {
        this.circleCount = circleCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no ViewPager or adapter, two circles are drawn. Otherwise circleCount is used,
        // while measureWidth uses the adapter count, so the two should be kept equal.
        int count = 2;
        if (null != viewPager && viewPager.getAdapter() != null) {
            count = circleCount;
        }
        int leftX = 0;
        int rightX = 0;

        for (int iLoop = 0; iLoop < count; iLoop++) {
        	// The first and last positions are the bounds used to wrap the filled dot. With a
        	// count of 1, rightX stays 0.
        	if(iLoop == 0){
        		leftX = (circleSize * iLoop) + getPaddingLeft();
        	}else if(iLoop == (count -1)){
        		rightX = ((circleSize - (strokeWidth * 3)) * iLoop) + getPaddingLeft();
        	}
            // Circles are spaced circleSize - 3*strokeWidth apart, 34px at density 2. Centres lie
            // on the top padding line.
            canvas.drawCircle((circleSize - (strokeWidth * 3)) * iLoop + getPaddingLeft(), getPaddingTop(), radius, strokePaint);
        }
        // avoid integer divide by zero
        int cx = 0;
        if (0 != pageWidth) {
            // One page width of scroll moves the dot one step. With step 34, pageWidth 1080 and
            // scrollOffset 540, cx is 17.
            cx = (scrollOffset * (circleSize - (strokeWidth * 3))) / pageWidth;
        }
        // A dot left of the first circle jumps to the last one, and one right of the last jumps to
        // the first. Only an in-range cx gets the left padding added.
        if(getPaddingLeft() + cx < leftX){
        	cx = rightX;
        }else if(getPaddingLeft() + cx > rightX){
        	cx = leftX;
        }else{
        	cx += getPaddingLeft();
        }
        // Draw the filled circle according to the current scroll
        canvas.drawCircle(cx, getPaddingTop(), circleSize / 5, fillPaint);
    }

    @Override
    public void onSwitched(View view, int position) {
    }

    @Override
    public void setViewPager(ViewPager view) {
        viewPager = view;
        // If the pager is not laid out yet its width is 0. cx then stays 0 until the first
        // onScrolled.
        pageWidth = viewPager.getWidth();
        invalidate();
    }

    @Override
    public void onScrolled(int xPos, int ypos, int oldx, int oldy) {

    	// Adding circleCount*80 page widths keeps the modulo non-negative for negative xPos. The
    	// result lies in [0, width*circleCount). This needs setViewPager first, and a non-zero
    	// width and circleCount, or the modulo divides by zero.
    	scrollOffset = (circleCount * 80 * viewPager.getWidth() + xPos) % (viewPager.getWidth() * circleCount);
    	pageWidth = viewPager.getWidth();
        invalidate();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            //We were told how big to be
        	VLog.e("CirclePagerIndicator", "===MeasureSpec.EXACTLY===");
            result = specSize;
        } else {
            int count = 2;
            if (null != viewPager && viewPager.getAdapter() != null) {
                count = viewPager.getAdapter().getCount();
            }
            if(count > 1){
            	//Calculate the width according the views count
                result = radius * 2 + getPaddingLeft() + (count - 1) * (circleSize - (strokeWidth * 3)) - radius/2 + 10;
                VLog.e("CirclePagerIndicator", "result:" + result + "mCircleCount:" + circleCount);
            }else{
            	result = getPaddingLeft() + circleSize - (strokeWidth * 3);
            }
            //Result may be bigger then screen size
            if (specMode == MeasureSpec.AT_MOST) {
                //Respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            //We were told how big to be
            result = specSize;
        } else {
            //Measure the height
            result = getPaddingTop() + 5 + getPaddingBottom();
            //Respect AT_MOST value if that was what is called for by measureSpec
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    public void setFillColor(int fillColor) {
        fillPaint.setColor(fillColor);
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);
        invalidate();
    }

}
