package com.calbedor.vendor.view.quickheader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A quick-return header over a list. The head layout lies over the top of the list, and
 * createView gives the list a blank first row of the same height (resizeListHeadView keeps it
 * so), so the first rows start below the head. Scrolling the list up slides the head away with
 * it; scrolling back down brings it back at once. The listener gets the list's scroll callbacks
 * and hears when the scrolling direction turns.
 */
public class QuickHeaderHelper implements AbsListView.OnScrollListener {

    public interface ListViewListener {
        public void onListViewScrollStateChanged(AbsListView view, int scrollState);

        public void onListViewScrollonScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount);

        /**
         * @param scrollingUp true when the rows move up (towards the list's end)
         */
        public void onScrollUpDownChanged(boolean scrollingUp);
    }

    private Context mContext;
    private View mHeadLayout;
    private ListView mListView;
    private View mPlaceHolderView;
    private ListViewListener mListViewListener;
    private int mLastFirstVisibleItem;
    private int mLastTop;
    private int mLastHeight;
    private boolean mScrollingUp;

    public QuickHeaderHelper(Context context, View headLayout, ListView listView) {
        mContext = context;
        mHeadLayout = headLayout;
        mListView = listView;
    }

    public void setListViewListener(ListViewListener listViewListener) {
        mListViewListener = listViewListener;
    }

    /**
     * Adds the blank first row, as high as the head layout is now, and starts following the
     * list's scrolling. Call it before the list gets its adapter.
     */
    public void createView() {
        mPlaceHolderView = new View(mContext);
        mPlaceHolderView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mHeadLayout.getHeight()));
        mListView.addHeaderView(mPlaceHolderView, null, false);
        mListView.setOnScrollListener(this);
    }

    /**
     * Makes the blank first row height pixels high, for a head layout of that height.
     */
    public void resizeListHeadView(int height) {
        if (mPlaceHolderView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = mPlaceHolderView.getLayoutParams();
        lp.height = height;
        mPlaceHolderView.setLayoutParams(lp);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mListViewListener != null) {
            mListViewListener.onListViewScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mListViewListener != null) {
            mListViewListener.onListViewScrollonScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        View firstChild = view.getChildAt(0);
        if (firstChild == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        int top = firstChild.getTop();
        int height = firstChild.getHeight();
        // How far the rows moved up since the last call; across a change of first row it is
        // counted from the rows' heights.
        int dy;
        if (firstVisibleItem == mLastFirstVisibleItem) {
            dy = mLastTop - top;
        } else if (firstVisibleItem > mLastFirstVisibleItem) {
            dy = mLastTop + mLastHeight - top;
        } else {
            dy = mLastTop - (top + height);
        }
        mLastFirstVisibleItem = firstVisibleItem;
        mLastTop = top;
        mLastHeight = height;

        int headHeight = mHeadLayout.getHeight();
        float translation = Math.max(-headHeight, Math.min(0, mHeadLayout.getTranslationY() - dy));
        if (firstVisibleItem == 0) {
            // While the blank row shows, the head covers at least that row.
            translation = Math.max(translation, top);
        }
        mHeadLayout.setTranslationY(translation);

        if (dy != 0 && (dy > 0) != mScrollingUp) {
            mScrollingUp = dy > 0;
            if (mListViewListener != null) {
                mListViewListener.onScrollUpDownChanged(mScrollingUp);
            }
        }
    }
}
