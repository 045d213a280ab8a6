/*
 * Registers itself as the ListView's scroll listener and passes each callback on to the listener
 * callers set. On every onScroll it finds the section of the first visible adapter row, gets and
 * measures that section's header view, and works out how far the header is pushed up. dispatchDraw
 * then paints that detached header over the children at that offset. The data observer only clears
 * the bound section, so the next scroll binds the header again.
 */
package com.calbedor.vendor.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calbedor.vendor.adapter.SectionedBaseAdapter;

/**
 * ListView for a SectionedBaseAdapter that keeps the header of the section at the top pinned over
 * the rows. When the next section's header scrolls up to it, the pinned header is pushed up and
 * out. Rows added with addHeaderView come before the sections and pin nothing. A scroll listener
 * set on this list still gets every scroll callback.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * The listener callers set; the list itself stays the one ListView calls.
     */
    private OnScrollListener mOnScrollListener;
    private SectionedBaseAdapter mAdapter;
    /**
     * Never added as a child, only drawn by hand. It is passed back as convertView when a new
     * section's header is fetched.
     */
    private View mCurrentHeader;
    /**
     * -1 means no section is bound, so the next onScroll asks the adapter for a header.
     */
    private int mCurrentSection = -1;
    /**
     * Zero or negative: how far the pinned header is moved up.
     */
    private float mHeaderOffset;

    private DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Section contents may have changed, so the pinned header is bound again.
            mCurrentSection = -1;
        }

        @Override
        public void onInvalidated() {
            mCurrentSection = -1;
        }
    };

    public PinnedHeaderListView(Context context) {
        super(context);
        // Calling super directly keeps the overridden setter from storing this list as the
        // forwarded listener.
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer moves to the new adapter, so changes in the old one no longer clear the
        // state.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mCurrentHeader = null;
        mCurrentSection = -1;
        // addHeaderView or addFooterView wraps the adapter in a HeaderViewListAdapter, so the
        // sectioned adapter is looked up inside it; any other adapter pins nothing.
        ListAdapter inner = adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        mAdapter = inner instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) inner : null;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Only stored, so pinning keeps working whatever listener callers set.
        mOnScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        int headerViewsCount = getHeaderViewsCount();
        // firstVisibleItem counts addHeaderView rows: with 2 of them, firstVisibleItem 5 is
        // adapter position 3.
        int firstPosition = firstVisibleItem - headerViewsCount;
        if (mAdapter == null || mAdapter.getCount() == 0 || getChildCount() == 0
                || firstPosition < 0 || firstPosition >= mAdapter.getCount()) {
            // The list's own header rows are on top, or there is nothing to pin.
            mCurrentHeader = null;
            mHeaderOffset = 0;
            invalidate();
            return;
        }

        int section = mAdapter.getSectionForPosition(firstPosition);
        // The header is fetched again only on a section change or after a reset, reusing the old
        // view.
        if (section != mCurrentSection || mCurrentHeader == null) {
            mCurrentHeader = mAdapter.getSectionHeaderView(section, mCurrentHeader, this);
            mCurrentSection = section;
        }
        // When the adapter gives no view nothing is pinned, and the section is cleared so the next
        // scroll tries again.
        if (mCurrentHeader == null) {
            mCurrentSection = -1;
            invalidate();
            return;
        }
        // Measured on every scroll so the pinned header follows the list's current width.
        measureHeader(mCurrentHeader);

        // The next section's header row, when on screen, pushes the pinned one up.
        mHeaderOffset = 0;
        int headerHeight = mCurrentHeader.getMeasuredHeight();
        // Child i shows adapter position firstPosition + i; the loop starts at 1 because child 0
        // is the top row. Only the first header row below it counts: header height 40 and that
        // row's top at 28 give an offset of -12.
        for (int i = 1; i < visibleItemCount; i++) {
            int position = firstPosition + i;
            // Rows past the adapter's count are footer rows and are not checked.
            if (position >= mAdapter.getCount()) {
                break;
            }
            if (mAdapter.isSectionHeader(position)) {
                View child = getChildAt(i);
                // Once the next header's top is at or below the pinned header's bottom, the offset
                // stays 0.
                if (child != null && child.getTop() < headerHeight) {
                    mHeaderOffset = child.getTop() - headerHeight;
                }
                break;
            }
        }
        invalidate();
    }

    private void measureHeader(View header) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        // A positive fixed height in the layout params is kept. WRAP_CONTENT, MATCH_PARENT or
        // missing params let the header take its own height.
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(widthSpec, heightSpec);
        // Placed at 0,0 because dispatchDraw moves the canvas rather than the view.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the header covers the rows under it.
        super.dispatchDraw(canvas);
        if (mCurrentHeader != null) {
            int saveCount = canvas.save();
            // Shifted right by the left padding to line up with the rows, and up by the push
            // offset.
            canvas.translate(getPaddingLeft(), mHeaderOffset);
            // Keeps the header's drawing inside its own bounds.
            canvas.clipRect(0, 0, mCurrentHeader.getWidth(), mCurrentHeader.getHeight());
            mCurrentHeader.draw(canvas);
            // Undoes the translate and clip before the rest of the list's drawing.
            canvas.restoreToCount(saveCount);
        }
    }
}
