package com.calbedor.vendor.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The sectioned list of the mine page and the service list: a PinnedHeaderListView under the
 * name those layouts use.
 */
public class SectionListView extends PinnedHeaderListView {

    public SectionListView(Context context) {
        super(context);
    }

    public SectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
