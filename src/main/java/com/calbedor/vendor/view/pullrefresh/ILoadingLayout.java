package com.calbedor.vendor.view.pullrefresh;

/**
 * A header or footer that shows how far a pull-to-refresh list is in refreshing or loading.
 */
public interface ILoadingLayout {

    public enum State {
        /** Not used yet. */
        NONE,
        /** Idle, after a refresh or load has finished. */
        RESET,
        /** Pulled, but not far enough to refresh on release. */
        PULL_TO_REFRESH,
        /** Pulled far enough: releasing starts the refresh. */
        RELEASE_TO_REFRESH,
        /** Refreshing or loading. */
        REFRESHING,
        /** The last page is loaded. */
        NO_MORE_DATA,
    }

    public void setState(State state);

    public State getState();

    /**
     * Height of the shown content, in pixels.
     */
    public int getContentSize();

    public void setLastUpdatedLabel(CharSequence label);
}
