package com.calbedor.vendor.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.calbedor.vendor.R;

/**
 * A list row that slides left to show the buttons of its holder (set default when built with
 * showDefault, then delete) to the right of the content. SliderListView hands it the touch events;
 * the OnSlideListener hears when a slide starts and whether the row ended open or closed.
 */
public class SlideView extends LinearLayout {

    public static final int SLIDE_STATUS_OFF = 0;
    public static final int SLIDE_STATUS_START_SCROLL = 1;
    public static final int SLIDE_STATUS_ON = 2;

    private static final int SCROLL_DURATION = 200;

    public interface OnSlideListener {
        /**
         * @param status SLIDE_STATUS_START_SCROLL when a touch starts on the row, SLIDE_STATUS_ON
         *               once it slid open, SLIDE_STATUS_OFF once it slid closed
         */
        public void onSlide(View view, int status);
    }

    private FrameLayout mViewContent;
    private View mHolder;
    private Scroller mScroller;
    private OnSlideListener mOnSlideListener;
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mSliding;

    public SlideView(Context context, boolean showDefault) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        LayoutInflater.from(context).inflate(
                showDefault ? R.layout.slide_view_merge : R.layout.slide_viewnodefault_merge, this);
        mViewContent = (FrameLayout) findViewById(R.id.view_content);
        mHolder = findViewById(R.id.holder);
    }

    public void setContentView(View view) {
        mViewContent.addView(view);
    }

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        mOnSlideListener = onSlideListener;
    }

    /**
     * Slides the row closed, without telling the listener.
     */
    public void shrink() {
        if (getScrollX() != 0) {
            smoothScrollTo(0);
        }
    }

    /**
     * Takes a touch event of the list over this row.
     *
     * @return true while the row is being slid, so the list should not use the event
     */
    public boolean onRequireTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int holderWidth = mHolder.getWidth();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mDownX = x;
                mDownY = y;
                mLastX = x;
                mSliding = false;
                if (mOnSlideListener != null) {
                    mOnSlideListener.onSlide(this, SLIDE_STATUS_START_SCROLL);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mSliding) {
                    float dx = Math.abs(x - mDownX);
                    float dy = Math.abs(y - mDownY);
                    // Only a clearly sideways drag slides the row; anything else scrolls the list.
                    mSliding = dx > mTouchSlop && dx > dy * 2;
                }
                if (mSliding) {
                    int newScrollX = getScrollX() - (int) (x - mLastX);
                    scrollTo(Math.max(0, Math.min(holderWidth, newScrollX)), 0);
                }
                mLastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSliding || getScrollX() != 0) {
                    // Past half the buttons the row opens, otherwise it closes.
                    boolean open = getScrollX() > holderWidth / 2;
                    smoothScrollTo(open ? holderWidth : 0);
                    if (mOnSlideListener != null) {
                        mOnSlideListener.onSlide(this, open ? SLIDE_STATUS_ON : SLIDE_STATUS_OFF);
                    }
                }
                boolean wasSliding = mSliding;
                mSliding = false;
                return wasSliding;
            default:
                break;
        }
        return mSliding;
    }

    private void smoothScrollTo(int destX) {
        int scrollX = getScrollX();
        mScroller.startScroll(scrollX, 0, destX - scrollX, 0, SCROLL_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }
}
