/*
 * Lays out a header above a refreshable view T in a vertical LinearLayout and reveals the header
 * by scrolling this layout to a negative scrollY. onInterceptTouchEvent decides when a vertical
 * drag belongs to the header rather than to the view, onTouchEvent moves the header through
 * pullHeaderLayout, and the release either starts a refresh or slides the header away with the
 * Scroller. mPullDownState mirrors the header's State and gates refreshing, while mPullUpLoading
 * alone guards loading more; each stays set until its complete method is called. Pulling up only
 * calls startLoading, without moving anything.
 */
package com.calbedor.vendor.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * Wraps a refreshable view T under a pull-down header. Pulling the view down from its top shows
 * the header; releasing past the header height refreshes (onPullDownToRefresh), and
 * onPullDownRefreshComplete hides the header again. With pull-load enabled, pulling up at the end
 * loads more (onPullUpToRefresh) until onPullUpRefreshComplete. Subclasses build the view and say
 * when it is at its top or end.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The header moves one pixel for this many pixels of finger travel. */
    private static final float OFFSET_RADIO = 2.5f;
    /**
     * Duration in milliseconds of each header slide, whether to the refreshing place or back up.
     */
    private static final int SCROLL_DURATION = 250;

    private OnRefreshListener<T> mRefreshListener;
    private LoadingLayout mHeaderLayout;
    private int mHeaderHeight;
    private T mRefreshableView;
    private FrameLayout mRefreshableViewWrapper;
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    private boolean mScrollLoadEnabled = false;
    private boolean mIsBeingDragged = false;
    /**
     * Set by startLoading and cleared only by onPullUpRefreshComplete; while it is set, no further
     * load starts.
     */
    private boolean mPullUpLoading = false;
    /**
     * isPullRefreshing checks only for REFRESHING; the other values decide what a release does.
     */
    private ILoadingLayout.State mPullDownState = ILoadingLayout.State.NONE;
    /**
     * Finger y of the last move that was used; set again on each ACTION_DOWN.
     */
    private float mLastMotionY = -1;
    private int mTouchSlop;
    private Scroller mScroller;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
        mHeaderLayout = new HeaderLoadingLayout(context);
        // createRefreshableView runs during the constructor, before any field initializers of the
        // subclass have run.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The header is added first, so it lies above the wrapped view in this vertical layout.
        addView(mHeaderLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mRefreshableViewWrapper, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view shows its very top, so a pull down shows the header. */
    protected abstract boolean isReadyForPullDown();

    /** True when the view shows its end, so more can be loaded. */
    protected abstract boolean isReadyForPullUp();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The header sits above the top edge, and the wrapped view fills this layout exactly.
        mHeaderHeight = mHeaderLayout.getContentSize();
        // A negative top padding equal to the header height puts the header just above the visible
        // area; with a 120 pixel header, scrollY -120 shows it fully.
        setPadding(getPaddingLeft(), -mHeaderHeight, getPaddingRight(), getPaddingBottom());
        ViewGroup.LayoutParams lp = mRefreshableViewWrapper.getLayoutParams();
        // Giving the wrapper the full height h keeps the view filling the layout instead of
        // sharing that height with the header.
        if (lp.height != h) {
            lp.height = h;
            mRefreshableViewWrapper.setLayoutParams(lp);
        }
        // The new padding and height are laid out on a later turn of the message loop rather than
        // inside the current layout pass.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public boolean isPullRefreshEnabled() {
        return mPullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    public boolean isPullLoadEnabled() {
        return mPullLoadEnabled;
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
    }

    public boolean isScrollLoadEnabled() {
        return mScrollLoadEnabled;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mHeaderLayout.setLastUpdatedLabel(label);
    }

    public boolean isPullRefreshing() {
        return mPullDownState == ILoadingLayout.State.REFRESHING;
    }

    public boolean isPullLoading() {
        return mPullUpLoading;
    }

    /**
     * Ends a pull-down refresh: the header goes back above the top edge.
     */
    public void onPullDownRefreshComplete() {
        // Has no effect when no refresh is running.
        if (isPullRefreshing()) {
            mPullDownState = ILoadingLayout.State.RESET;
            mHeaderLayout.setState(ILoadingLayout.State.RESET);
            smoothScrollTo(0);
        }
    }

    /**
     * Ends a load of more data, so the next one can start.
     */
    public void onPullUpRefreshComplete() {
        mPullUpLoading = false;
    }

    /**
     * Starts loading more, once, until onPullUpRefreshComplete.
     */
    protected void startLoading() {
        // A load never starts during another load or during a pull-down refresh.
        if (mPullUpLoading || isPullRefreshing()) {
            return;
        }
        mPullUpLoading = true;
        if (mRefreshListener != null) {
            mRefreshListener.onPullUpToRefresh(this);
        }
    }

    private void startRefreshing() {
        if (isPullRefreshing()) {
            return;
        }
        // The state is set before the listener runs, so a listener that calls
        // onPullDownRefreshComplete at once finds the refresh running and ends it.
        mPullDownState = ILoadingLayout.State.REFRESHING;
        mHeaderLayout.setState(ILoadingLayout.State.REFRESHING);
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With both pulls off, every touch goes to the wrapped view.
        if (!isPullRefreshEnabled() && !isPullLoadEnabled()) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        // Once a drag belongs to the header, all later events of the gesture are taken.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - mLastMotionY;
                // The move is judged past the slop, or at once while the header is visible;
                // mLastMotionY only moves then, so small moves add up until they pass the slop.
                if (Math.abs(deltaY) > mTouchSlop || getScrollY() != 0) {
                    mLastMotionY = event.getY();
                    if (isPullRefreshEnabled() && isReadyForPullDown()) {
                        // A shown header is dragged either way; a hidden one only downwards.
                        mIsBeingDragged = getScrollY() != 0 || deltaY > 0.5f;
                    } else if (isPullLoadEnabled() && isReadyForPullUp() && deltaY < -0.5f) {
                        // Loading starts on an upward move at the end, but the gesture is not
                        // taken, so the view keeps scrolling.
                        startLoading();
                    }
                }
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - mLastMotionY;
                mLastMotionY = event.getY();
                if (isPullRefreshEnabled() && isReadyForPullDown()) {
                    // Example: a finger move of 100 pixels down gives a delta of 40, so the header
                    // comes down 40 pixels.
                    pullHeaderLayout(deltaY / OFFSET_RADIO);
                    handled = true;
                } else {
                    // With the view able to scroll again the drag ends here, so ACTION_UP below
                    // does not settle the header.
                    mIsBeingDragged = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Example with a 120 pixel header: released at scrollY -200 the state is
                    // RELEASE_TO_REFRESH, the refresh starts and the header slides to -120;
                    // released at -80 it was PULL_TO_REFRESH and slides back to 0.
                    if (mPullDownState == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                        startRefreshing();
                    }
                    resetHeaderLayout();
                    handled = true;
                }
                break;
            default:
                break;
        }
        return handled;
    }

    /**
     * Moves the header by delta pixels (down when positive), never above its hidden place.
     */
    private void pullHeaderLayout(float delta) {
        int oldScrollY = getScrollY();
        // A move up that would pass the hidden place stops at 0: scrollY -10 with delta -15 gives
        // 5, so scrollY is set to 0 instead.
        if (delta < 0 && oldScrollY - delta >= 0) {
            scrollTo(0, 0);
            return;
        }
        // The cast drops fractions, so a move under one pixel of header travel (a finger move
        // under 2.5 pixels) moves nothing, and the fraction is not carried over.
        scrollBy(0, -(int) delta);
        if (!isPullRefreshing()) {
            // While refreshing the state is left alone; otherwise a pull past the header height
            // makes the release start a refresh.
            mPullDownState = Math.abs(getScrollY()) > mHeaderHeight
                    ? ILoadingLayout.State.RELEASE_TO_REFRESH : ILoadingLayout.State.PULL_TO_REFRESH;
            mHeaderLayout.setState(mPullDownState);
        }
    }

    /**
     * After a drag: the header stays fully shown while refreshing, otherwise it hides.
     */
    private void resetHeaderLayout() {
        int scrollY = Math.abs(getScrollY());
        // A refresh pulled past the header height settles with the header fully shown; one pushed
        // partly back hides the header while the refresh goes on until onPullDownRefreshComplete;
        // at exactly the header height nothing moves.
        if (isPullRefreshing() && scrollY > mHeaderHeight) {
            smoothScrollTo(-mHeaderHeight);
        } else if (!isPullRefreshing() || scrollY < mHeaderHeight) {
            smoothScrollTo(0);
        }
    }

    private void smoothScrollTo(int newScrollY) {
        // Stopping the previous slide first lets the new one start from the current scrollY.
        mScroller.forceFinished(true);
        mScroller.startScroll(0, getScrollY(), 0, newScrollY - getScrollY(), SCROLL_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Slides end with no callback; the state was already set when they began.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        }
    }
}
