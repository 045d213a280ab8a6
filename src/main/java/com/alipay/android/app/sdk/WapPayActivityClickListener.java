/*
 * Handles clicks for the one WapPayActivity given at construction: each click is first reported to
 * NBSEventTrace, then that activity's webView reloads the page it currently shows.
 */
package com.alipay.android.app.sdk;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

class WapPayActivityClickListener implements View.OnClickListener
{

    /**
     * the parent WapPayActivity object
     */
	final WapPayActivity wapPayActivity;

    WapPayActivityClickListener(WapPayActivity wapPayActivity)
    {
        this.wapPayActivity = wapPayActivity;
    }

    /**
     * reload the pay page
     */
    @Override
    public void onClick(View view)
    {
            NBSEventTrace.onClickEvent(view);
        	wapPayActivity.webView.reload();
    }
}
