/*
 * Wraps a ListView made in createRefreshableView and listens to its scroll states, so coming to
 * the end at rest or in a fling calls startLoading. mHasMoreData is the state every path shares:
 * it blocks new loads, and setHasMoreData and onPullUpRefreshComplete both turn it into the
 * footer's RESET or NO_MORE_DATA state, while startLoading sets REFRESHING.
 */
package com.calbedor.vendor.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView with pull-down refresh and load-more. With scroll-load enabled, a FooterLoadingLayout
 * row ends the list, and coming to rest on it loads the next page while setHasMoreData(true);
 * after setHasMoreData(false) the footer says there is no more data and nothing more loads.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    private FooterLoadingLayout mFooterLayout;
    private boolean mHasMoreData = true;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        // Without this registration onScrollStateChanged never runs, so scroll-load never starts.
        listView.setOnScrollListener(this);
        return listView;
    }

    /**
     * The footer is added once and then only shown or hidden, since older ListViews take no new
     * footer after setAdapter.
     */
    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        super.setScrollLoadEnabled(scrollLoadEnabled);
        if (scrollLoadEnabled) {
            if (mFooterLayout == null) {
                mFooterLayout = new FooterLoadingLayout(getContext());
                getRefreshableView().addFooterView(mFooterLayout, null, false);
            }
            // Runs on every enable, so a footer hidden by an earlier disable comes back.
            mFooterLayout.show(true);
        } else if (mFooterLayout != null) {
            mFooterLayout.show(false);
        }
    }

    public void setHasMoreData(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        if (mFooterLayout != null) {
            mFooterLayout.setState(hasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
        }
    }

    @Override
    public void onPullUpRefreshComplete() {
        super.onPullUpRefreshComplete();
        if (mFooterLayout != null) {
            // The flag is read again here, so a setHasMoreData(false) made while a load ran still
            // leaves the footer at NO_MORE_DATA.
            mFooterLayout.setState(mHasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
        }
    }

    @Override
    protected void startLoading() {
        // Both IDLE and FLING states can arrive while at the end, so this guard keeps one load
        // from starting a second one.
        if (!mHasMoreData || isPullLoading() || isPullRefreshing()) {
            return;
        }
        if (mFooterLayout != null) {
            mFooterLayout.setState(ILoadingLayout.State.REFRESHING);
        }
        super.startLoading();
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView listView = getRefreshableView();
        ListAdapter adapter = listView.getAdapter();
        // An empty or not yet laid out list counts as being at the top, so pull-down refresh still
        // works on it.
        if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
            return true;
        }
        // Example: paddingTop 8 with the first row's top at 8 is ready; a top at 3 means that row
        // is partly scrolled off.
        return listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView listView = getRefreshableView();
        ListAdapter adapter = listView.getAdapter();
        // Unlike pull-down, an empty list never loads more.
        if (adapter == null || adapter.isEmpty()) {
            return false;
        }
        // True once the last position is visible; for example a count of 21 with last visible
        // position 20.
        return listView.getLastVisiblePosition() >= adapter.getCount() - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (isScrollLoadEnabled() && mHasMoreData
                && (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
                && isReadyForPullUp()) {
            startLoading();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
