/*
 * Builds the account page: a list whose header shows the login state, a masked phone number or
 * nickname, and three counters, and whose sections come from a page config model. initData fills
 * the adapter from the config held on VendorApplication. Each onResume then redraws the header and
 * queues a config request, plus a user-info request when logged in. The config response replaces
 * mineConfig, recounts red dots into Const.MINE_REDDOTCOUNT, saves the raw JSON and rebinds the
 * adapter. The user-info response fills the counters and the adapter, and header clicks open a
 * screen and post a click stat event.
 */
package com.calbedor.vendor.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.calbedor.vendor.R;
import com.calbedor.vendor.activity.LoginActivity;
import com.calbedor.vendor.activity.MyCollectionActivity;
import com.calbedor.vendor.activity.OrderListActivity;
import com.calbedor.vendor.activity.UnUseOrderListActivity;
import com.calbedor.vendor.adapter.MineSectionListViewAdapter;
import com.calbedor.vendor.application.VendorAppContext;
import com.calbedor.vendor.application.VendorApplication;
import com.calbedor.vendor.constant.Const;
import com.calbedor.vendor.httpqueue.HttpRequestBuilder;
import com.calbedor.vendor.httpqueue.VendorJsonRequest;
import com.calbedor.vendor.httpqueue.VendorStringRequest;
import com.calbedor.vendor.model.CommonHttpResult;
import com.calbedor.vendor.model.MineConfigModel;
import com.calbedor.vendor.model.UserInfoConfigModel;
import com.calbedor.vendor.setting.CommonSetting;
import com.calbedor.vendor.ui.navigation.NavBarLayout;
import com.calbedor.vendor.utils.IntentUtils;
import com.calbedor.vendor.utils.JsonParser;
import com.calbedor.vendor.utils.PageConfigDataBaseFileUtil;
import com.calbedor.vendor.view.SectionListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MineFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Section config behind the list: taken from VendorApplication in initData, replaced by each
	 * successful config response, and read by updateRedDot to count dots.
	 */
	private MineConfigModel mineConfig;
	private SectionListView mineListView;
	private MineSectionListViewAdapter sectionAdapter;
	private TextView userNameView;// 用户昵称
	private RelativeLayout loginInfoLayout;
	private Button loginButton;
	private View headerView;
	private TextView unuseOrderNumView;
	private TextView pendingPayNumView;
	private TextView collectionNumView;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_mine_new;
	}

	@Override
	protected void findView(LayoutInflater inflater, ViewGroup container, View view) {
		// The header is inflated with no parent and attached through addHeaderView, so its
		// counters and login widgets scroll with the list; it is attached before the adapter is
		// set.
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_mine_header, null);
		unuseOrderNumView = (TextView) headerView.findViewById(R.id.unuse_ordernum_textview);
		loginInfoLayout = (RelativeLayout) headerView.findViewById(R.id.user_logininfo_relativelayout);
		pendingPayNumView = (TextView) headerView.findViewById(R.id.pendingpay_ordernum_textview);
		collectionNumView = (TextView) headerView.findViewById(R.id.mine_collectionnum_textview);
		userNameView = (TextView) headerView.findViewById(R.id.user_nick_textview);
		loginButton = (Button) headerView.findViewById(R.id.login_button);
		// The login button and all three counter areas send taps to onClick, which switches on the
		// view id.
		loginButton.setOnClickListener(this);
		headerView.findViewById(R.id.unuse_ordernum_linearlayout).setOnClickListener(this);
		headerView.findViewById(R.id.pendingpay_ordernum_linearlayout).setOnClickListener(this);
		headerView.findViewById(R.id.mine_collectionnum_linearlayout).setOnClickListener(this);

		mineListView = (SectionListView) view.findViewById(R.id.mineconfig_listview);
		mineListView.addHeaderView(headerView);
		sectionAdapter = new MineSectionListViewAdapter(getActivity());
		mineListView.setAdapter(sectionAdapter);

		View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_minehead, null);
		mineListView.addFooterView(footerView);
	}

	@Override
	protected void initTitle(NavBarLayout mNavBarLayout) {
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Uses the config already held by the application; when that is null, initPageConfig runs
		// and the static field is read again, and the adapter is filled only if the config carries
		// a list.
		mineConfig = VendorApplication.mMinePageConfig;
		if (mineConfig == null) {
			initPageConfig();
			mineConfig = VendorApplication.mMinePageConfig;
		}
		if (mineConfig.getList() != null) {
			sectionAdapter.setMineConfigList(mineConfig.getList());
			sectionAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected String getStatPVName() {
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The header state is recomputed on every resume, so coming back from LoginActivity swaps
		// the login button for the user info layout.
		if (Const.isUserLogin()) {
			loginInfoLayout.setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.GONE);
			CommonSetting setting = VendorAppContext.getInstance().mSettings.Common();
			String mobile = "";
			String nickName = "";
			if (setting != null) {
				mobile = setting.getMobile();
				nickName = setting.getNickName();
			}
			// The phone number takes priority over the nickname; an 11-character number keeps its
			// first three and last three characters, e.g. 12345678901 becomes 123*****901, while
			// numbers of any other length are shown unmasked.
			if (mobile != null && !"".equals(mobile)) {
				if (mobile.length() == 11) {
					String beginStr = mobile.substring(0, 3);
					String midStr = "*****";
					String endStr = mobile.substring(8, 11);
					mobile = beginStr + midStr + endStr;
				}
				userNameView.setText(mobile);
				// The masked form, not the raw number, is what gets stored as the IM user name.
				Const.IM_USERNAME = mobile;// 保存IM用户名为手机号
			} else if (nickName != null && !"".equals(nickName)) {
				userNameView.setText(nickName);
				Const.IM_USERNAME = nickName;// 保存IM用户名为昵称
			}
		} else {
			loginInfoLayout.setVisibility(View.GONE);
			loginButton.setVisibility(View.VISIBLE);
		}
		// The config request is queued on every resume, logged in or not; for guests the counters
		// are hidden instead of fetched.
		appendToHttpQueue(HttpRequestBuilder.getMineConfigRequest(configListener));
		if (Const.isUserLogin()) {
			appendToHttpQueue(HttpRequestBuilder.getUserConfigRequest(userInfoListener));
		} else {
			showUserInfo(null);
		}
	}

	/**
	 * Errors are ignored, so the config already on screen stays in place.
	 */
	private VendorStringRequest.StringHttpListener configListener = new VendorStringRequest.StringHttpListener() {

		@Override
		public void onErrorResponse(VolleyError arg0) {

		}

		@Override
		public void onReponse(String result) {
			try {
				// The inner result string becomes the new mineConfig; red dots are recounted
				// before the adapter refresh, and the full raw response, not only the inner
				// result, is saved for later loads.
				JSONObject object = NBSJSONObjectInstrumentation.init(result);
				CommonHttpResult model = new CommonHttpResult();
				model.parseFromJson(object);
				if (model != null && model.isSuccess()) {
					mineConfig = JsonParser.parseMineConfigModel(model.getResultStr());
					updateRedDot();
					savePageConfig(result);
					sectionAdapter.setMineConfigList(mineConfig.getList());
					sectionAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// bundle stays null except in the pending-pay case, where PARAMS = 1 goes to
		// OrderListActivity; guests tapping any counter are sent to LoginActivity instead.
		Bundle bundle = null;
		int viewid = v.getId();
		String compKey = null;
		switch (viewid) {
			case R.id.login_button :
				IntentUtils.activityJump(getActivity(), LoginActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
				compKey = "lijidenglu";
				break;
			case R.id.unuse_ordernum_linearlayout :
				if (Const.isUserLogin()) {
					IntentUtils.activityJump(getActivity(), UnUseOrderListActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK,
							bundle);
				} else {
					IntentUtils.activityJump(getActivity(), LoginActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK, bundle);
				}
				compKey = "weishiyong";
				break;
			case R.id.pendingpay_ordernum_linearlayout :
				if (Const.isUserLogin()) {
					bundle = new Bundle();
					bundle.putInt("PARAMS", 1);
					IntentUtils.activityJump(getActivity(), OrderListActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK,
							bundle);
				} else {
					IntentUtils.activityJump(getActivity(), LoginActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK, bundle);
				}
				compKey = "daiyukuan";
				break;
			case R.id.mine_collectionnum_linearlayout :
				if (Const.isUserLogin()) {
					IntentUtils.activityJump(getActivity(), MyCollectionActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
				} else {
					IntentUtils.activityJump(getActivity(), LoginActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK, bundle);
				}
				compKey = "wodeshoucang";
				break;
			default :
				break;
		}
		// Only the four handled ids set compKey, so taps on other views post no event; the event
		// name is compKey followed by the _click suffix.
		if (!TextUtils.isEmpty(compKey)) {
			postStatEvent(compKey + "_click",null);
		}
	}

	/**
	 * Errors are ignored; a successful reply passes the same UserInfo to the header counters and
	 * to the adapter.
	 */
	private VendorJsonRequest.JsonHttpListener userInfoListener = new VendorJsonRequest.JsonHttpListener() {

		@Override
		public void onErrorResponse(VolleyError arg0) {

		}

		@Override
		public void onReponse(CommonHttpResult result) {
			if (result.isSuccess()) {
				try {
					UserInfoConfigModel userInfoConfigModel = JsonParser.parseUserInfoConfigModel(result
							.getResultStr());
					if (userInfoConfigModel != null) {
						showUserInfo(userInfoConfigModel.getInfo());
						sectionAdapter.setUserInfo(userInfoConfigModel.getInfo());
						sectionAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 显示用户订单信息
	 * @param userInfo
	 */
	private void showUserInfo(UserInfoConfigModel.UserInfo userInfo) {
		// Null hides all three counters, which is what guests get; otherwise each count is shown
		// as its decimal text.
		if (userInfo != null) {
			unuseOrderNumView.setText(userInfo.getUnuse() + "");
			pendingPayNumView.setText(userInfo.getUnpay() + "");
			collectionNumView.setText(userInfo.getMyCollection() + "");
			unuseOrderNumView.setVisibility(View.VISIBLE);
			pendingPayNumView.setVisibility(View.VISIBLE);
			collectionNumView.setVisibility(View.VISIBLE);
		} else {
			unuseOrderNumView.setVisibility(View.GONE);
			pendingPayNumView.setVisibility(View.GONE);
			collectionNumView.setVisibility(View.GONE);
		}
	}

	/**
	 * 小红点
	 */
	private void updateRedDot() {
		// Counts every item flagged hasReddot whose lastUpdate is at or after the time stored in
		// shared preferences under that item's id, e.g. lastUpdate 500 against a stored 400
		// counts. The count is reset to 0 first, so each call replaces the previous total, and
		// nothing happens when either the config or the settings are null.
		CommonSetting common = VendorAppContext.getInstance().mSettings.Common();
		if (mineConfig != null && common != null) {
			Const.MINE_REDDOTCOUNT = 0;
			List<MineConfigModel.MineConfig> mineConfigList = mineConfig.getList();
			if (mineConfigList != null) {
				for (int i = 0, size = mineConfigList.size(); i < size; i++) {
					MineConfigModel.MineConfig config = mineConfigList.get(i);
					if (config != null) {
						List<MineConfigModel.MineConfigItem> mineconfigItemList = config.getItemList();
						if (mineconfigItemList != null) {
							for (int j = 0, itemsize = mineconfigItemList.size(); j < itemsize; j++) {
								MineConfigModel.MineConfigItem item = mineconfigItemList.get(j);
								if (item != null && item.hasReddot()) {
									long time = common.getSharedPreferencesLong("" + item.getId());
									if (item.getLastUpdate() >= time) {
										Const.MINE_REDDOTCOUNT++;
									}
								}
							}
						}
					}
				}
			}
			// The tips broadcast goes out only when at least one dot is counted; a zero count
			// sends nothing.
			if (Const.MINE_REDDOTCOUNT > 0) {
				VendorAppContext.getInstance().getBroadcast()
						.sendBroadcast("HIDDENORSHOW_MINEPAGER_TIPS", 0, null);
			}
		}
	}

	/**
	 * Stores the raw config response under page type "3" in the page config store.
	 */
	private void savePageConfig(String result) {
		PageConfigDataBaseFileUtil baseFile = new PageConfigDataBaseFileUtil(getActivity());
		baseFile.updatePageConfigByType("3", result);
	}

}
