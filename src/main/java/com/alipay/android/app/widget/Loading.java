/*
 * Shows a non-cancelable progress dialog over an activity and hides it again, posting every change
 * to the UI thread. A second show while one is visible only replaces its text; dismiss clears the
 * field so the next show builds a fresh dialog.
 */
package com.alipay.android.app.widget;

import android.app.Activity;
import android.app.ProgressDialog;

import com.alipay.android.app.lib.ResourceMap;

/**
 * Loading 提示组件, 简单等待提示组件.
 */
public class Loading {
	private ProgressDialog progressDialog;
	private Activity activity;

	public Loading(Activity context) {
		this.activity = context;
	}

	public boolean isShowing() {
		return progressDialog != null && progressDialog.isShowing();
	}

	public void show() {
		show(ResourceMap.getString_processing());
	}

	public void show(int stringId) {
		showMessage(activity.getText(stringId));
	}

	private void showMessage(final CharSequence message) {
		Runnable action = new Runnable() {
			public void run() {
				// Reusing the visible dialog keeps repeated show calls from stacking several
				// dialogs.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.setMessage(message);
				} else {
					dismiss();
					progressDialog = new ProgressDialog(activity);
					progressDialog.setCancelable(false);
					progressDialog.setMessage(message);
					progressDialog.show();
				}
			}
		};
		activity.runOnUiThread(action);
	}

	public void dismiss() {
		Runnable action = new Runnable() {
			public void run() {
				try {
					// isShowing also checks for null, so dismissing twice, or before any show,
					// does nothing.
					if (isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				} catch (Exception e) {
				}
			}
		};
		activity.runOnUiThread(action);
	}
}
