/*
 * Collects free-text feedback, checks that it is non-empty and at most 200 characters, and posts
 * it with the mobile number from the common settings through the shared HTTP queue. A click on the
 * submit view runs submitFeedBack, which shows a progress dialog before queuing the request.
 * feedBackListener closes that dialog on every outcome and closes the screen only when the result
 * reports success.
 */
package com.calbedor.vendor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.common.utils.InputMethodUtil;
import com.android.common.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.calbedor.vendor.R;
import com.calbedor.vendor.application.VendorAppContext;
import com.calbedor.vendor.httpqueue.HttpRequestBuilder;
import com.calbedor.vendor.httpqueue.VendorJsonRequest;
import com.calbedor.vendor.model.CommonHttpResult;
import com.calbedor.vendor.setting.CommonSetting;
import com.calbedor.vendor.ui.navigation.NavBarLayout;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

	private EditText feedBackEdit;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_feedback;
	}

	@Override
	protected void findView() {
		findViewById(R.id.add_feedback_textview).setOnClickListener(this);
		feedBackEdit = (EditText) findViewById(R.id.feedback_edittext);
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setTitle(R.string.feed_back);
		// The nav bar icon click handled in onClick relies on this activity being registered here
		// as the home-as-up listener.
		navBarLayout.setHomeAsUp(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected String getStatPVName() {
		return null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard of the focused view so it does not stay open once this screen is
		// paused.
		InputMethodUtil.hideInputMethod(getCurrentFocus());
	}

	@Override
	public void onClick(View arg0) {
		NBSEventTrace.onClickEvent(arg0);
		switch (arg0.getId()) {
		case R.id.nav_bar_icon:
			finish();
			break;
		case R.id.add_feedback_textview:
			submitFeedBack();
			break;
		}
	}

	private void submitFeedBack() {
		String feedBackContent = feedBackEdit.getText().toString();
		// Only an exactly empty string is rejected, so whitespace-only text passes; length counts
		// UTF-16 chars, so 200 passes and 201 is refused.
		if ("".equals(feedBackContent)) {
			ToastUtils.showShortToast(getApplicationContext(), "请输入意见内容");
			feedBackEdit.requestFocus();
		} else if (feedBackContent.length() > 200) {
			ToastUtils.showShortToast(getApplicationContext(), "意见内容最多为200个字符");
			feedBackEdit.requestFocus();
		} else {
			CommonSetting common = VendorAppContext.getInstance().mSettings.Common();
			// Without common settings nothing is sent and no message is shown.
			if (common != null) {
				showProgressDialog(0, true, true, null);
				appendToHttpQueue(HttpRequestBuilder.getFeedBackRequest(feedBackContent, common.getMobile(),
						feedBackListener));
			}
		}
	}

	private VendorJsonRequest.JsonHttpListener feedBackListener = new VendorJsonRequest.JsonHttpListener() {
		@Override
		public void onErrorResponse(VolleyError errorInfo) {
			dismissProgressDialog();
			ToastUtils.showShortToast(getApplicationContext(), "提交失败");
		}

		@Override
		public void onReponse(CommonHttpResult result) {
			dismissProgressDialog();
			if (result.isSuccess()) {
				ToastUtils.showShortToast(getApplicationContext(), "提交成功");
				finish();
			} else {
				ToastUtils.showShortToast(getApplicationContext(), "提交失败");
			}
		}
	};

}
