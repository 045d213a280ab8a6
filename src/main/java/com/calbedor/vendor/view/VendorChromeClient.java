/*
 * Connects a WebView to the app's UI. Page titles that are non-empty and not the literal "title"
 * go to VendorChromeListener. JavaScript alert, confirm and prompt calls open the app's
 * DialogFactory dialogs instead of the WebView's own. Each of these handlers returns true and
 * resolves the waiting result from the dialog's button callbacks.
 */
package com.calbedor.vendor.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.android.common.ui.DialogFactory;
import com.calbedor.vendor.R;

public class VendorChromeClient extends WebChromeClient {
	private Context mContext;
	private VendorChromeListener listener;
	/**
	 * listener is called without a null check, so it must not be null.
	 */
	public VendorChromeClient(Context context,VendorChromeListener listener){
		this.mContext = context;
		this.listener = listener;
	}
	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		if(!TextUtils.isEmpty(title)&&!title.equals("title")) {
			listener.onTitleChanged(title);
		}
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);

	}
	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		// Returning true tells the WebView the dialog is handled here. The page waits until result
		// is confirmed or cancelled, which the OK, middle and cancel callbacks each do.
		DialogFactory.createWarningDialog(mContext,
				0,
				"温馨提示",
				message,
				mContext.getString(R.string.common_ok),
				null,
				0,
				new DialogFactory.WarningDialogListener() {
					@Override
					public void onWarningDialogMiddle(int id) {
						result.cancel();
					}

					@Override
					public void onWarningDialogOK(int id) {
						result.confirm();
					}

					@Override
					public void onWarningDialogCancel(int id) {
						result.cancel();
					}
				});
		return true;
	}
	@Override
	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
		// OK confirms, so the page's confirm() returns true, and cancel makes it return false.
		DialogFactory.createWarningDialog(mContext,
				0,
				"温馨提示",
				message,
				mContext.getString(R.string.common_ok),
				mContext.getString(R.string.common_cancel),
				0,
				new DialogFactory.WarningDialogListener() {
					@Override
					public void onWarningDialogMiddle(int id) {

					}

					@Override
					public void onWarningDialogOK(int id) {
						result.confirm();
					}

					@Override
					public void onWarningDialogCancel(int id) {
						result.cancel();
					}
				});
		return true;
	}
	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
		// Text entered in the dialog goes back to the page's prompt() through confirm(value).
		// Cancel makes prompt() return null.
		DialogFactory.createInputDialogShowSoftInput(mContext,
				0,
				null,
				message,
				null,
				null,
				new DialogFactory.InputDialogListener() {
					@Override
					public void onInputDialogOK(int id, String value) {
						result.confirm(value);
					}

					@Override
					public void onInputDialogCancel(int id) {
						result.cancel();
					}
				},
				200
				);
		return true;

	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		super.onShowCustomView(view, callback);
	}


	/**
	 * Implemented by the WebView's host to receive page titles.
	 */
	public interface VendorChromeListener{
		void onTitleChanged(String title);
	}
}
