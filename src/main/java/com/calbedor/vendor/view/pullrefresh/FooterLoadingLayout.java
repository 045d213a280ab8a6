package com.calbedor.vendor.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbedor.vendor.R;

/**
 * The load-more row at the end of a list: a spinner while loading, or a note that there is no
 * more data. It is used by PullToRefreshListView and directly as a ListView footer view.
 */
public class FooterLoadingLayout extends LoadingLayout {

    private ProgressBar mProgressBar;
    private TextView mHintTextView;

    public FooterLoadingLayout(Context context) {
        this(context, null);
    }

    public FooterLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setState(State.RESET);
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        View container = LayoutInflater.from(context).inflate(R.layout.pull_to_load_footer, this, false);
        mProgressBar = (ProgressBar) container.findViewById(R.id.pull_to_load_footer_progressbar);
        mHintTextView = (TextView) container.findViewById(R.id.pull_to_load_footer_hint_textview);
        return container;
    }

    @Override
    protected void onStateChanged(State curState, State oldState) {
        switch (curState) {
            case REFRESHING:
                mProgressBar.setVisibility(View.VISIBLE);
                mHintTextView.setText("正在加载...");
                break;
            case NO_MORE_DATA:
                mProgressBar.setVisibility(View.GONE);
                mHintTextView.setText("没有更多数据了");
                break;
            default:
                mProgressBar.setVisibility(View.GONE);
                mHintTextView.setText("上拉加载更多");
                break;
        }
    }
}
