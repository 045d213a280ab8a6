/*
 * Draws the adapter's texts in rows around the vertical centre, placed by currentItem plus the
 * pixel offset scrollingOffset. Drags go through the GestureDetector straight into doScroll;
 * flings start the Scroller, and computeScroll feeds its progress into doScroll a frame at a time.
 * doScroll moves whole items out of the offset into currentItem, and justify animates what is left
 * to a whole item through the same Scroller path.
 */
package com.calbedor.vendor.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.calbedor.vendor.adapter.WheelAdapter;

/**
 * A scrolling picker: the adapter's items in a vertical wheel of visibleItems rows, the current
 * item in the middle band. Dragging or flinging turns the wheel, which then settles on a whole
 * item. A cyclic wheel goes from the last item round to the first.
 */
public class WheelView extends View {

    private static final int DEF_VISIBLE_ITEMS = 5;
    private static final int SCROLL_DURATION = 300;
    private static final int ITEM_TEXT_COLOR = 0xff999999;
    private static final int VALUE_TEXT_COLOR = 0xff333333;
    private static final int LINE_COLOR = 0xffdddddd;
    /**
     * The top shadow runs these colours top to bottom and the bottom shadow bottom to top, so both
     * fade alike towards the band.
     */
    private static final int[] SHADOW_COLORS = new int[] { 0xeeffffff, 0x88ffffff, 0x00ffffff };

    private WheelAdapter adapter;
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private boolean isCyclic = false;

    private Paint itemPaint;
    private Paint valuePaint;
    private Paint linePaint;
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;
    private int itemHeight;

    /** How far, in pixels, the wheel is turned past currentItem; positive moves items down. */
    private int scrollingOffset;
    private GestureDetector gestureDetector;
    private Scroller scroller;
    private int lastScrollY;
    /**
     * Set by onFling and cleared by justify, so computeScroll can cut a fling short at a
     * non-cyclic wheel's ends without cutting the settle animation short.
     */
    private boolean isFlinging;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics());
        itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        itemPaint.setTextSize(textSize);
        itemPaint.setColor(ITEM_TEXT_COLOR);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        valuePaint = new Paint(itemPaint);
        valuePaint.setColor(VALUE_TEXT_COLOR);
        valuePaint.setFakeBoldText(true);
        linePaint = new Paint();
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
        // Example: 18sp is 36 pixels at a scale of 2, giving itemHeight (int) 79.2 = 79.
        itemHeight = (int) (textSize * 2.2f);
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOW_COLORS);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOW_COLORS);
        gestureDetector = new GestureDetector(context, gestureListener);
        // With long press on, a finger held still before dragging would stop the detector's
        // onScroll callbacks.
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // A running fling or settle would otherwise go on turning the new adapter's items.
        scroller.forceFinished(true);
        scrollingOffset = 0;
        // With an empty adapter the range is 0 to -1; min gives -1 and max turns it into 0.
        currentItem = Math.max(0, Math.min(currentItem, getItemsCount() - 1));
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (isCyclic) {
            // The double modulo keeps negatives in range: count 12 and index -1 give -1 + 12 = 11,
            // then 11 % 12 = 11.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        scroller.forceFinished(true);
        scrollingOffset = 0;
        currentItem = index;
        invalidate();
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight();
        int maxTextWidth = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            String text = adapter.getItem(i);
            if (text != null) {
                maxTextWidth = Math.max(maxTextWidth, (int) Math.ceil(valuePaint.measureText(text)));
            }
        }
        width += maxTextWidth + itemHeight;
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int centerY = getPaddingTop() + (height - getPaddingTop() - getPaddingBottom()) / 2;
        int centerX = getPaddingLeft() + (width - getPaddingLeft() - getPaddingRight()) / 2;
        int count = getItemsCount();
        if (count > 0) {
            Paint.FontMetrics fm = itemPaint.getFontMetrics();
            // Moves the baseline so the glyphs centre on y: ascent -30 and descent 8 give a shift
            // of 11.
            float baselineShift = -(fm.ascent + fm.descent) / 2;
            // One extra row on each side is drawn so rows sliding in from the edges show while the
            // offset is nonzero; 5 visible rows give half 3 and seven rows drawn.
            int half = visibleItems / 2 + 1;
            for (int i = -half; i <= half; i++) {
                int index = currentItem + i;
                if (isCyclic) {
                    index = ((index % count) + count) % count;
                } else if (index < 0 || index >= count) {
                    continue;
                }
                String text = adapter.getItem(index);
                if (text == null) {
                    continue;
                }
                float y = centerY + i * itemHeight + scrollingOffset;
                // Only a row within half an item of the centre gets the bold, darker paint; with
                // itemHeight 79 that is under 39.5 pixels.
                boolean inBand = Math.abs(y - centerY) < itemHeight / 2f;
                canvas.drawText(text, centerX, y + baselineShift, inBand ? valuePaint : itemPaint);
            }
        }

        // The band of the current item, and the edges fading out.
        canvas.drawLine(0, centerY - itemHeight / 2f, width, centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, width, centerY + itemHeight / 2f, linePaint);
        topShadow.setBounds(0, 0, width, centerY - itemHeight / 2);
        topShadow.draw(canvas);
        // The shadows use integer halves of itemHeight while the lines use exact ones, so with an
        // odd height they can meet the lines half a pixel apart.
        bottomShadow.setBounds(0, centerY + itemHeight / 2, width, height);
        bottomShadow.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            // A disabled or empty wheel still consumes the touches, so they do not reach views
            // behind it.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Keeps an enclosing scrolling parent from taking over the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Only an ACTION_UP the detector did not handle, as after a drag without a fling, settles
        // here; after a fling computeScroll settles once the Scroller ends.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP
                && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            scroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceY is the last Y minus the new one, so it is negated: a finger moving down
            // turns the items down.
            doScroll((int) -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastScrollY = 0;
            isFlinging = true;
            // Such wide bounds leave it to computeScroll to stop a fling at the wheel's ends.
            int maxY = 0x7FFFFFFF;
            scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -maxY, maxY);
            invalidate();
            return true;
        }
    };

    /**
     * Turns the wheel by delta pixels; whole items passed move currentItem. A non-cyclic wheel
     * stops half an item past its first or last item.
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        scrollingOffset += delta;
        // Integer division truncates towards zero: itemHeight 80 and offset 170 give passed 2 and
        // leave 10; offset -170 gives -2 and leaves -10.
        int passed = scrollingOffset / itemHeight;
        // A positive offset moves items down, so earlier items reach the middle: currentItem 5
        // with passed 2 becomes 3.
        int pos = currentItem - passed;
        if (isCyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            // passed becomes only the items there are, leaving the rest in the offset for the
            // clamp below.
            passed = currentItem;
            pos = 0;
        } else if (pos >= count) {
            passed = currentItem - count + 1;
            pos = count - 1;
        }
        scrollingOffset -= passed * itemHeight;
        currentItem = pos;
        if (!isCyclic) {
            if (currentItem == 0) {
                // The first item can be pulled down, and the last one pulled up, by at most half
                // an item.
                scrollingOffset = Math.min(scrollingOffset, itemHeight / 2);
            }
            if (currentItem == count - 1) {
                scrollingOffset = Math.max(scrollingOffset, -itemHeight / 2);
            }
        }
        invalidate();
    }

    /**
     * Settles on the nearest whole item.
     */
    private void justify() {
        isFlinging = false;
        int target = 0;
        // Example: itemHeight 80 and offset 50 give target 80 and distance 30; when the offset
        // reaches 80 doScroll moves one item and leaves 0. Without a neighbour the wheel springs
        // back to 0.
        if (scrollingOffset > itemHeight / 2 && (isCyclic || currentItem > 0)) {
            target = itemHeight;
        } else if (scrollingOffset < -itemHeight / 2 && (isCyclic || currentItem < getItemsCount() - 1)) {
            target = -itemHeight;
        }
        int distance = target - scrollingOffset;
        if (distance != 0) {
            // startScroll begins at 0, so computeScroll's deltas are counted from there too.
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.isFinished()) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();
            // The Scroller gives positions from its start, so only the change since the last frame
            // goes to doScroll.
            int delta = currY - lastScrollY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            if (scroller.isFinished()) {
                // After a settle the offset is 0, so justify finds no distance and the animation
                // loop ends.
                justify();
            } else if (isFlinging && !isCyclic
                    && ((currentItem == 0 && scrollingOffset >= itemHeight / 2)
                    || (currentItem == getItemsCount() - 1 && scrollingOffset <= -itemHeight / 2))) {
                // A fling stops at the first or last item of a non-cyclic wheel.
                scroller.forceFinished(true);
                // justify finds no neighbour past the end, so it turns the overshoot back onto the
                // end item.
                justify();
            } else {
                postInvalidate();
            }
        }
    }
}
