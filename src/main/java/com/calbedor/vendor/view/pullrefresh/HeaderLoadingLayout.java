/*
 * Turns the State changes from LoadingLayout into the look of the pull-down header. onStateChanged
 * sets the arrow, spinner and hint text for each State, turning the arrow with a short animation
 * when the pull crosses the refresh point, and setLastUpdatedLabel fills or hides the time line.
 */
package com.calbedor.vendor.view.pullrefresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbedor.vendor.R;

/**
 * The pull-down header: an arrow that turns when releasing would refresh, a spinner while
 * refreshing, the hint and the last update time.
 */
public class HeaderLoadingLayout extends LoadingLayout {

    /**
     * Set by createLoadingView, which runs inside the super constructor; these fields have no
     * initializers, so the values it sets are kept.
     */
    private ImageView mArrowImageView;
    private ProgressBar mProgressBar;
    private TextView mHintTextView;
    private View mTimeLayout;
    private TextView mTimeTextView;

    public HeaderLoadingLayout(Context context) {
        this(context, null);
    }

    public HeaderLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Going from NONE to RESET runs onStateChanged once, so the header has its idle look
        // before it is first shown.
        setState(State.RESET);
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        // Inflated with this layout as parent only for its layout params; LoadingLayout adds the
        // returned view.
        View container = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
        mArrowImageView = (ImageView) container.findViewById(R.id.pull_to_refresh_header_arrow);
        mProgressBar = (ProgressBar) container.findViewById(R.id.pull_to_refresh_header_progressbar);
        mHintTextView = (TextView) container.findViewById(R.id.pull_to_refresh_header_hint_textview);
        mTimeLayout = container.findViewById(R.id.pull_to_refresh_header_time);
        mTimeTextView = (TextView) container.findViewById(R.id.pull_to_refresh_last_update_time_text);
        return container;
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        // An empty label hides the whole time line.
        mTimeLayout.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
        mTimeTextView.setText(label);
    }

    @Override
    protected void onStateChanged(State curState, State oldState) {
        switch (curState) {
            case RELEASE_TO_REFRESH:
                mArrowImageView.setVisibility(View.VISIBLE);
                mArrowImageView.animate().rotation(180).setDuration(150);
                mProgressBar.setVisibility(View.INVISIBLE);
                mHintTextView.setText("松开后刷新");
                break;
            case REFRESHING:
                // A turn still running is cancelled before the reset, otherwise it would keep
                // going toward 180 degrees on the hidden arrow.
                mArrowImageView.animate().cancel();
                mArrowImageView.setRotation(0);
                mArrowImageView.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mHintTextView.setText("正在加载...");
                break;
            default:
                // NONE, RESET and PULL_TO_REFRESH: the arrow points down again.
                mArrowImageView.setVisibility(View.VISIBLE);
                // Only a step back from RELEASE_TO_REFRESH turns the arrow back visibly; coming
                // from REFRESHING or from the start, it simply snaps to point down.
                if (oldState == State.RELEASE_TO_REFRESH) {
                    mArrowImageView.animate().rotation(0).setDuration(150);
                } else {
                    mArrowImageView.setRotation(0);
                }
                mProgressBar.setVisibility(View.INVISIBLE);
                mHintTextView.setText("下拉可以刷新");
                break;
        }
    }
}
