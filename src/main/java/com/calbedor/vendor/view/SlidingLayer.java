/*
 * Moves a panel between an open place and a closed place by scrolling its own content sideways,
 * with Scroller animations and a drag or fling gesture. The closed scroll offset is worked out
 * from the width, offsetWidth and the stuck edge on every use, and again when the size changes.
 * switchLayer sets the target state at once, fires onOpen or onClose, and then either animates or
 * jumps; completeScroll, reached from computeScroll or onSizeChanged, then fires onOpened or
 * onClosed while mNotifyOnScrollEnd is set. Touches pass through dispatchTouchEvent, which drops
 * those outside the visible part, then onInterceptTouchEvent, which takes sideways drags from the
 * children, then onTouchEvent.
 */
package com.calbedor.vendor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.calbedor.vendor.R;

/**
 * A panel that slides in over its siblings from the side it sticks to. Closed, only offsetWidth
 * pixels of it stay on screen and touches elsewhere pass through to what lies below. It opens and
 * closes by openLayer/closeLayer, by dragging it sideways, or by a tap on it (openOnTapEnabled,
 * closeOnTapEnabled). The OnInteractListener hears onOpen/onClose when a move starts and
 * onOpened/onClosed when it has ended. XML attributes: styleable SlidingLayer.
 */
public class SlidingLayer extends FrameLayout {

    /** Sticks to the right edge when it is laid out at the parent's right, otherwise left. */
    public static final int STICK_TO_AUTO = 0;
    /**
     * These force a side; with STICK_TO_AUTO, sticksToRight looks at where the layer sits in its
     * parent each time it is asked.
     */
    public static final int STICK_TO_RIGHT = -1;
    public static final int STICK_TO_LEFT = -2;

    /**
     * Duration in milliseconds of each animated open or close, however far the layer still has to
     * go.
     */
    private static final int SCROLL_DURATION = 300;
    private static final int MIN_FLING_VELOCITY = 400; // dips per second

    public interface OnInteractListener {
        public void onOpen();

        public void onClose();

        public void onOpened();

        public void onClosed();
    }

    private OnInteractListener mOnInteractListener;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private Drawable mShadowDrawable;
    private int mShadowWidth;
    private int mOffsetWidth;
    private int mScreenSide = STICK_TO_AUTO;
    private boolean mCloseOnTapEnabled = true;
    private boolean mOpenOnTapEnabled = true;
    /**
     * The target state: switchLayer sets it when a move starts, so isOpened already reports the
     * new state while the animation still runs.
     */
    private boolean mIsOpen = false;
    /**
     * Set once a sideways drag passes the touch slop; on ACTION_UP it decides between settling by
     * position or fling and treating the gesture as a tap.
     */
    private boolean mIsDragging = false;
    /**
     * True from the start of an animated switch until completeScroll runs.
     */
    private boolean mScrolling = false;
    /**
     * Whether the running or stopped animation still owes the listener onOpened or onClosed.
     */
    private boolean mNotifyOnScrollEnd = false;
    private int mTouchSlop;
    private int mMinFlingVelocity;
    private float mInitialX;
    private float mInitialY;
    /**
     * Finger x of the previous event; a drag moves the content by the difference from it.
     */
    private float mLastX;

    public SlidingLayer(Context context) {
        this(context, null);
    }

    public SlidingLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes missing from the XML keep the defaults given here: auto side, no shadow, both
        // tap actions on, no offset.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SlidingLayer);
        mScreenSide = ta.getInt(R.styleable.SlidingLayer_stickTo, STICK_TO_AUTO);
        mShadowDrawable = ta.getDrawable(R.styleable.SlidingLayer_shadowDrawable);
        mShadowWidth = ta.getDimensionPixelSize(R.styleable.SlidingLayer_shadowWidth, 0);
        mCloseOnTapEnabled = ta.getBoolean(R.styleable.SlidingLayer_closeOnTapEnabled, true);
        mOpenOnTapEnabled = ta.getBoolean(R.styleable.SlidingLayer_openOnTapEnabled, true);
        mOffsetWidth = ta.getDimensionPixelOffset(R.styleable.SlidingLayer_offsetWidth, 0);
        ta.recycle();

        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        // MIN_FLING_VELOCITY is in dips, so it is scaled by the density to compare with the pixel
        // speeds of VelocityTracker; at density 2 a fling must pass 800 pixels per second.
        mMinFlingVelocity = (int) (MIN_FLING_VELOCITY * context.getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    public void setOnInteractListener(OnInteractListener listener) {
        mOnInteractListener = listener;
    }

    /**
     * @param screenSide STICK_TO_RIGHT, STICK_TO_LEFT or STICK_TO_AUTO
     */
    public void setStickTo(int screenSide) {
        mScreenSide = screenSide;
        // closeLayer(false) puts the layer at once at the closed place for the new side; if it was
        // open, the listener hears onClose and then onClosed.
        closeLayer(false);
    }

    public void setShadowWidth(int shadowWidth) {
        mShadowWidth = shadowWidth;
        invalidate();
    }

    public void setShadowDrawable(Drawable shadowDrawable) {
        mShadowDrawable = shadowDrawable;
        invalidate();
    }

    /**
     * The width, in pixels, of the part that stays on screen while closed.
     */
    public void setOffsetWidth(int offsetWidth) {
        mOffsetWidth = offsetWidth;
        // Only the closed place depends on the offset; an open layer stays at scroll 0.
        if (!mIsOpen) {
            scrollTo(getClosedScrollX(), 0);
        }
    }

    public boolean isOpened() {
        return mIsOpen;
    }

    public void openLayer(boolean smoothAnim) {
        switchLayer(true, smoothAnim);
    }

    public void closeLayer(boolean smoothAnim) {
        switchLayer(false, smoothAnim);
    }

    private void switchLayer(boolean open, boolean smoothAnim) {
        // changed is false when the layer is sent to the state it already has, such as a drag let
        // go on the same side, so then no onOpen or onClose fires.
        boolean changed = open != mIsOpen;
        mIsOpen = open;
        if (changed && mOnInteractListener != null) {
            if (open) {
                mOnInteractListener.onOpen();
            } else {
                mOnInteractListener.onClose();
            }
        }
        int destX = open ? 0 : getClosedScrollX();
        // A zero width means the layer is not laid out yet, and the closed place would come out as
        // 0; it jumps instead, and onSizeChanged sets the real place later.
        if (smoothAnim && getWidth() > 0) {
            mScrolling = true;
            // A layer dragged part way and let go where it was only slides back, unannounced.
            mNotifyOnScrollEnd = mNotifyOnScrollEnd || changed;
            mScroller.forceFinished(true);
            mScroller.startScroll(getScrollX(), 0, destX - getScrollX(), 0, SCROLL_DURATION);
            invalidate();
        } else {
            mScroller.forceFinished(true);
            scrollTo(destX, 0);
            mScrolling = false;
            mNotifyOnScrollEnd = false;
            if (changed) {
                notifyScrollEnd();
            }
        }
    }

    private void completeScroll() {
        // Both flags are cleared before the listener runs, so a switchLayer called from onOpened
        // or onClosed keeps the flags it sets itself.
        mScrolling = false;
        if (mNotifyOnScrollEnd) {
            mNotifyOnScrollEnd = false;
            notifyScrollEnd();
        }
    }

    private void notifyScrollEnd() {
        if (mOnInteractListener != null) {
            if (mIsOpen) {
                mOnInteractListener.onOpened();
            } else {
                mOnInteractListener.onClosed();
            }
        }
    }

    private boolean sticksToRight() {
        if (mScreenSide == STICK_TO_RIGHT) {
            return true;
        }
        if (mScreenSide == STICK_TO_LEFT) {
            return false;
        }
        // With STICK_TO_AUTO the layer counts as stuck right when its right edge reaches the
        // parent's width less its right padding, or when it has no parent yet.
        View parent = (View) getParent();
        return parent == null || getRight() >= parent.getWidth() - parent.getPaddingRight();
    }

    /**
     * Scrolling the content by this much moves all but offsetWidth of it off screen.
     */
    private int getClosedScrollX() {
        // Example: width 300 and offsetWidth 50 give 250, so the closed scrollX is -250 when stuck
        // right (content shifted right) and 250 when stuck left; an offset at least as wide as the
        // layer gives 0, so it never moves.
        int distance = Math.max(0, getWidth() - mOffsetWidth);
        return sticksToRight() ? -distance : distance;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The closed place depends on the width, so any animation toward the old place is stopped
        // and the layer is set straight to its resting place for the new size.
        mScroller.forceFinished(true);
        scrollTo(mIsOpen ? 0 : getClosedScrollX(), 0);
        // A stopped animation still owes its onOpened or onClosed, which is delivered here.
        if (mScrolling) {
            completeScroll();
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset still returns true on the step that finishes; isFinished turns true
        // there and the move is completed.
        if (!mScroller.isFinished() && mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
            if (mScroller.isFinished()) {
                completeScroll();
            }
        } else if (mScrolling && mScroller.isFinished()) {
            // An animation stopped early, for example by forceFinished on ACTION_DOWN, is
            // completed on a later draw, so its pending notice still arrives.
            completeScroll();
        }
    }

    /**
     * True when x (in this view's coordinates) falls on the part of the layer now on screen.
     */
    private boolean isOnShownPart(float x) {
        // Example: closed on the right with scrollX -250, only x from 250 on is shown; closed on
        // the left with scrollX 250 and width 300, only x up to 50 is shown; at scrollX 0 every x
        // counts.
        int scrollX = getScrollX();
        return scrollX <= 0 ? x >= -scrollX : x <= getWidth() - scrollX;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touches outside the shown part reach the views below.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !isOnShownPart(event.getX())) {
            // Returning false on ACTION_DOWN leaves the gesture to the parent, which offers it to
            // the views beneath; the rest of that gesture does not come here.
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = event.getX();
                mInitialY = event.getY();
                mLastX = mInitialX;
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - mInitialX);
                float dy = Math.abs(event.getY() - mInitialY);
                // Only a drag more sideways than vertical and past the slop is taken from the
                // children; mLastX starts at this point, so the layer does not jump by the slop
                // distance.
                if (dx > mTouchSlop && dx > dy) {
                    mIsDragging = true;
                    mLastX = event.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsDragging = false;
                break;
            default:
                break;
        }
        // Once this is true, the rest of the gesture goes to onTouchEvent, which finds mIsDragging
        // already set and moves the layer from the next ACTION_MOVE on.
        return mIsDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // One tracker is obtained for each gesture and recycled on ACTION_UP or ACTION_CANCEL.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A finger on the layer stops any running animation where it is; computeScroll
                // later completes it.
                mScroller.forceFinished(true);
                mInitialX = event.getX();
                mInitialY = event.getY();
                mLastX = mInitialX;
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The check only runs while no drag has been found yet, so the gesture came here
                // because no child took it; here vertical travel does not count.
                if (!mIsDragging && Math.abs(event.getX() - mInitialX) > mTouchSlop) {
                    mIsDragging = true;
                }
                if (mIsDragging) {
                    int closedX = getClosedScrollX();
                    int newScrollX = getScrollX() - (int) (event.getX() - mLastX);
                    // Clamped between the open place 0 and the closed place: for closedX -250 the
                    // range is -250 to 0, for 250 it is 0 to 250. A finger moving right by 10
                    // lowers scrollX by 10, so the content follows the finger.
                    scrollTo(Math.max(Math.min(0, closedX), Math.min(Math.max(0, closedX), newScrollX)), 0);
                }
                mLastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (mIsDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocity = mVelocityTracker.getXVelocity();
                    int closedX = getClosedScrollX();
                    boolean open;
                    // Example: stuck right with closedX -250, a slow release at scrollX -100 opens
                    // because 100 is less than 125, while one at -200 closes.
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        // A fling towards the stuck edge closes; away from it opens.
                        open = sticksToRight() ? velocity < 0 : velocity > 0;
                    } else {
                        open = Math.abs(getScrollX()) < Math.abs(closedX) / 2;
                    }
                    switchLayer(open, true);
                } else if (mIsOpen && mCloseOnTapEnabled) {
                    closeLayer(true);
                } else if (!mIsOpen && mOpenOnTapEnabled) {
                    openLayer(true);
                }
                mIsDragging = false;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragging) {
                    // A cancelled drag slides back to the state it had; nothing is announced
                    // unless an earlier notice is still pending.
                    switchLayer(mIsOpen, true);
                }
                mIsDragging = false;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
            default:
                break;
        }
        // Always true, so the layer keeps every gesture that reaches it, taps included.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The shadow lies along the edge that faces the rest of the screen.
        if (mShadowDrawable != null && mShadowWidth > 0) {
            if (sticksToRight()) {
                // The bounds are in content coordinates, so the shadow scrolls with the layer and
                // stays on its inner edge.
                mShadowDrawable.setBounds(0, 0, mShadowWidth, getHeight());
            } else {
                mShadowDrawable.setBounds(getWidth() - mShadowWidth, 0, getWidth(), getHeight());
            }
            mShadowDrawable.draw(canvas);
        }
    }
}
