package com.calbedor.vendor.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the content view a subclass builds and shows the state set on it.
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private View mContainer;
    private State mCurState = State.NONE;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContainer = createLoadingView(context, attrs);
        addView(mContainer);
    }

    /**
     * Builds the content, with this layout as the parent of its layout params.
     */
    protected abstract View createLoadingView(Context context, AttributeSet attrs);

    /**
     * Called only when the state really changes.
     */
    protected abstract void onStateChanged(State curState, State oldState);

    /**
     * A hidden content leaves this layout zero pixels high.
     */
    public void show(boolean show) {
        mContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setState(State state) {
        if (mCurState != state) {
            State oldState = mCurState;
            mCurState = state;
            onStateChanged(state, oldState);
        }
    }

    @Override
    public State getState() {
        return mCurState;
    }

    @Override
    public int getContentSize() {
        return mContainer.getHeight() > 0 ? mContainer.getHeight() : mContainer.getMeasuredHeight();
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
    }
}
