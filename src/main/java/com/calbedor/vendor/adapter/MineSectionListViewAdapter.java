/*
 * Fills a two-level "mine" menu list: each MineConfig becomes a section header and each
 * MineConfigItem in its item list becomes a row. Until setMineConfigList supplies data, every
 * count is zero; setUserInfo supplies the pending-review count shown on the order row. Binding a
 * row loads its icon through PicassoUtil, decides the red dot from a timestamp stored per item id,
 * and picks tip text by item type. Tapping a row first clears that red-dot state, then
 * handleItemClick routes by item type to an activity, a dial dialog, or the IM customer-service
 * flow, which may fetch a token before connecting.
 */
package com.calbedor.vendor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.common.ui.DialogFactory;
import com.android.common.ui.DialogFactory.WarningDialogListener;
import com.android.common.utils.VLog;
import com.android.volley.VolleyError;
import com.calbedor.vendor.R;
import com.calbedor.vendor.activity.LoginActivity;
import com.calbedor.vendor.activity.MyLoveCarListActivity;
import com.calbedor.vendor.activity.OrderListActivity;
import com.calbedor.vendor.activity.QueryViolationActivity;
import com.calbedor.vendor.activity.RecommendAppListActvity;
import com.calbedor.vendor.activity.SettingActivity;
import com.calbedor.vendor.activity.WebViewActivity;
import com.calbedor.vendor.application.VendorAppContext;
import com.calbedor.vendor.constant.Const;
import com.calbedor.vendor.httpqueue.HttpRequestBuilder;
import com.calbedor.vendor.httpqueue.VendorJsonRequest;
import com.calbedor.vendor.model.CommonHttpResult;
import com.calbedor.vendor.model.MineConfigModel.MineConfig;
import com.calbedor.vendor.model.MineConfigModel.MineConfigItem;
import com.calbedor.vendor.model.UserInfoConfigModel.UserInfo;
import com.calbedor.vendor.rongyun.RongCloudEvent;
import com.calbedor.vendor.setting.CommonSetting;
import com.calbedor.vendor.utils.IntentUtils;
import com.calbedor.vendor.utils.PicassoUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient.ConnectCallback;
import io.rong.imlib.RongIMClient.ConnectCallback.ErrorCode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MineSectionListViewAdapter extends SectionedBaseAdapter {

	/**
	 * Used to inflate rows, resolve colors and strings, load images and start every activity,
	 * which is why each jump passes FLAG_ACTIVITY_NEW_TASK.
	 */
	private Context mContext;
	private List<MineConfig> mineConfigList;

	/**
	 * Maps an item's defaultImage key to a bundled drawable; getDefaultImageResId gives -1 for any
	 * key missing here.
	 */
	private static Map<String, Integer> defaultImageResMap = new HashMap<String, Integer>();
	static {
		defaultImageResMap.put("myinfo_order", R.drawable.mine_orders);
		defaultImageResMap.put("myinfo_myCar", R.drawable.mine_lovecar);
		defaultImageResMap.put("myinfo_yhzq", R.drawable.mine_counpon);
		defaultImageResMap.put("myinfo_wzcx", R.drawable.mine_volation);
		defaultImageResMap.put("myinfo_carEvaluation",R.drawable.mine_usedcar_assessment);
		defaultImageResMap.put("myinfo_feedback", R.drawable.mine_comments);
		defaultImageResMap.put("myinfo_appRecommend",R.drawable.mine_recommend_app);
		defaultImageResMap.put("myinfo_zxkf", R.drawable.mine_customer_phone);
		defaultImageResMap.put("myinfo_setting", R.drawable.mine_setting);
	}

	/**
	 * Source of the pending-review count for the order row; while it is null, that row shows no
	 * tip.
	 */
	private UserInfo userInfo;

	public void setUserInfo(UserInfo mUserInfo) {
		this.userInfo = mUserInfo;
	}

	public MineSectionListViewAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public Object getItem(int section, int position) {
		// A null result is tolerated by getItemView, which then leaves the recycled row's content
		// as it was and installs a click listener that does nothing.
		if (position < 0
				|| mineConfigList.get(section).getItemList() == null
				|| position > mineConfigList.get(section).getItemList().size()) {
			return null;
		}
		return mineConfigList.get(section).getItemList().get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		// Ids carry no meaning here: negative positions give -1 and all others 0.
		if (position < 0) {
			return -1;
		}
		return 0;
	}

	@Override
	public int getSectionCount() {

		// Zero sections before setMineConfigList has been called or after it was given null.
		if (mineConfigList == null) {
			return 0;
		} else {
			return mineConfigList.size();
		}
	}

	@Override
	public int getCountForSection(int section) {

		// Each guard turns a bad lookup into an empty section instead of an exception: with two
		// sections, asking for section 2 returns 0, and a null section entry or null item list
		// also returns 0.
		if (mineConfigList == null) {
			return 0;
		} else if (mineConfigList != null
				&& section < mineConfigList.size()
				&& mineConfigList.get(section) != null
				&& mineConfigList.get(section).getItemList() != null) {
			return mineConfigList.get(section).getItemList().size();
		} else {
			return 0;
		}
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {

		ContentViewHolder mineContentViewHolder = null;

		// Rows are inflated once and their children cached in the tag; a recycled row keeps
		// whatever visibility, text and listeners it had, so each branch below sets the state it
		// depends on.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_minecontent, null);

			mineContentViewHolder = new ContentViewHolder();
			mineContentViewHolder.operationImageView = (ImageView) convertView
					.findViewById(R.id.operation_imageview);
			mineContentViewHolder.nameTextView = (TextView) convertView
					.findViewById(R.id.operation_name_textview);
			mineContentViewHolder.tipsTextView = (TextView) convertView
					.findViewById(R.id.tips_textview);
			mineContentViewHolder.rightArrowImageView = (ImageView) convertView
					.findViewById(R.id.right_arrow_imageview);
			mineContentViewHolder.redDotImageView = (ImageView) convertView
					.findViewById(R.id.reddot_imageview);
			mineContentViewHolder.dividerView = convertView
					.findViewById(R.id.divider_view);

			convertView.setTag(mineContentViewHolder);

		} else {
			mineContentViewHolder = (ContentViewHolder) convertView.getTag();
		}
		final MineConfigItem mineConfigItem = (MineConfigItem) getItem(
				section, position);

		// Held as a final local so the click listener created below hides the dot on this exact
		// row.
		final ImageView reddotImageView = mineContentViewHolder.redDotImageView;
		if (mineConfigItem != null) {
			// The same resource id is passed as both fallback arguments to downPic, so one
			// drawable covers both cases.
			int resId = getDefaultImageResId(mineConfigItem);
			PicassoUtil.getInstance(mContext).downPic(
					mineConfigItem.getImageUrl(),
					mineContentViewHolder.operationImageView, resId, resId);
			mineContentViewHolder.nameTextView.setText(mineConfigItem
					.getName());
			// reddot处理
			if (mineConfigItem.hasReddot()) {
				// The dot shows when the item's lastUpdate is at or after the value stored under
				// its id: stored 1000 and lastUpdate 1500 shows it, stored 2000 hides it.
				CommonSetting mCommonSetting = VendorAppContext.getInstance().mSettings
						.Common();
				if (mCommonSetting != null) {
					long lastTimeStamp = mCommonSetting
							.getSharedPreferencesLong(""
									+ mineConfigItem.getId());
					mineContentViewHolder.redDotImageView
							.setVisibility(mineConfigItem.getLastUpdate() >= lastTimeStamp ? View.VISIBLE
									: View.GONE);
				}

			} else {
				mineContentViewHolder.redDotImageView.setVisibility(View.GONE);
			}
			// 右侧TIPS显示
			if ("order".equals(mineConfigItem.getType())) {
				// The tip appears only for a logged-in user with known userInfo and a positive
				// uncomment count, e.g. 2 gives "2条订单待评价"; tapping it opens OrderListActivity with
				// PARAMS 3, while tapping the row itself uses PARAMS 0.
				if (userInfo != null && Const.isUserLogin()) {
					mineContentViewHolder.tipsTextView.setTextColor(mContext
							.getResources().getColor(R.color.main_text_gray));
					mineContentViewHolder.tipsTextView.setVisibility(View.VISIBLE);
					if (userInfo.getUncomment() > 0) {
						mineContentViewHolder.tipsTextView
								.setVisibility(View.VISIBLE);
						mineContentViewHolder.tipsTextView
								.setText(userInfo.getUncomment() + "条订单待评价");
						mineContentViewHolder.tipsTextView
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										// 待评论
										Bundle mBundle = new Bundle();
										mBundle.putInt("PARAMS",
												3);
										IntentUtils
												.activityJump(
														mContext,
														OrderListActivity.class,
														Intent.FLAG_ACTIVITY_NEW_TASK,
														mBundle);
									}
								});

					} else {
						mineContentViewHolder.tipsTextView
								.setVisibility(View.GONE);
					}
				} else {
					mineContentViewHolder.tipsTextView.setVisibility(View.GONE);
				}
			} else if ("zxkf".equals(mineConfigItem.getType())) {
				// Static service-hours text; clearing the listener does not undo clickability set
				// by an order row this view was recycled from, so clickable is turned off too,
				// letting taps reach the row.
				mineContentViewHolder.tipsTextView
						.setVisibility(View.VISIBLE);
				mineContentViewHolder.tipsTextView.setTextColor(mContext
						.getResources().getColor(R.color.common_black));
				mineContentViewHolder.tipsTextView.setText("(8:30-17:30)");
				mineContentViewHolder.tipsTextView.setOnClickListener(null);
				mineContentViewHolder.tipsTextView.setClickable(false);
			} else {
				mineContentViewHolder.tipsTextView.setVisibility(View.GONE);
			}
			// Hides the divider under the last row of a section: with three rows, position 2 gives
			// 3 - 1 == 2 and the divider is gone.
			int sectionCount = getCountForSection(section);
			mineContentViewHolder.dividerView
					.setVisibility(sectionCount - 1 == position ? View.GONE
							: View.VISIBLE);
		}

		// Replaced on every bind so the listener always captures the item currently shown in this
		// row.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击条目时，处理reddot
				if (mineConfigItem != null) {
					if (mineConfigItem.hasReddot()) {
						CommonSetting mCommonSetting = VendorAppContext
								.getInstance().mSettings.Common();
						if (mCommonSetting != null) {
							long lastTimeStamp = mCommonSetting
									.getSharedPreferencesLong(""
											+ mineConfigItem.getId());
							// 处理过，需要隐藏reddot
							if (mineConfigItem.getLastUpdate() >= lastTimeStamp) {
								reddotImageView.setVisibility(View.GONE);

								long currentTimeStamp = System
										.currentTimeMillis();
								mCommonSetting.setSharedPreferencesLong(""
										+ mineConfigItem.getId(),
										currentTimeStamp);

								// MINE_REDDOTCOUNT is a global tally of unseen dots; only when it
								// reaches exactly 0 is the page timestamp saved and
								// HIDDENORSHOW_MINEPAGER_TIPS broadcast with 0.
								Const.MINE_REDDOTCOUNT--;
								// 所有的reddot都已处理，隐藏我的tab上面的reddot提示
								if (Const.MINE_REDDOTCOUNT == 0) {
									mCommonSetting
											.setSharedPreferencesLong(
													"MINEPAGE_TIMESTAMP",
													currentTimeStamp);
									VendorAppContext
											.getInstance()
											.getBroadcast()
											.sendBroadcast(
													"HIDDENORSHOW_MINEPAGER_TIPS",
													0, null);

								}
							}
						}

					}
					// Navigation runs after the red-dot bookkeeping, whether or not the item had a
					// dot.
					handleItemClick(mineConfigItem);
				}
			}
		});

		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {

		HeadViewHolder mineHeadViewHolder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_minehead, null);
			mineHeadViewHolder = new HeadViewHolder();
			mineHeadViewHolder.headTextView = (TextView) convertView
					.findViewById(R.id.mine_head_textview);
			convertView.setTag(mineHeadViewHolder);
		} else {
			mineHeadViewHolder = (HeadViewHolder) convertView.getTag();
		}
		// Out-of-range sections and null configs leave the recycled header's text unchanged.
		if (mineConfigList != null) {
			if (section <= mineConfigList.size() - 1) {
				MineConfig mineConfig = mineConfigList.get(section);
				if (mineConfig != null) {
					mineHeadViewHolder.headTextView.setText(""
							+ mineConfig.getGroupName());
				}
			}
		}
		return convertView;
	}

	/**
	 * Routes on the item's type string; order, mycar and feedback require login and send the user
	 * to LoginActivity otherwise, and an unrecognized type does nothing.
	 */
	private void handleItemClick(MineConfigItem mineConfigItem) {

		if (mineConfigItem != null) {
			Bundle bundle = null;
			if ("order".equals(mineConfigItem.getType())) {
				if (Const.isUserLogin()) {
					bundle = new Bundle();
					bundle.putInt("PARAMS", 0);
					IntentUtils
							.activityJump(mContext, OrderListActivity.class,
									Intent.FLAG_ACTIVITY_NEW_TASK, bundle);
				} else {
					IntentUtils.activityJump(mContext, LoginActivity.class,
							Intent.FLAG_ACTIVITY_NEW_TASK, null);
				}
			}
			else if ("mycar".equals(mineConfigItem.getType())) {
				if (Const.isUserLogin()) {
					IntentUtils
							.activityJump(mContext, MyLoveCarListActivity.class,
									Intent.FLAG_ACTIVITY_NEW_TASK);
				} else {
					// Unlike the other login redirects, this one passes FLAG true in the bundle.
					bundle = new Bundle();
					bundle.putBoolean("FLAG", true);
					IntentUtils.activityJump(mContext, LoginActivity.class,
							Intent.FLAG_ACTIVITY_NEW_TASK, bundle);
				}

			} else if ("wzcx".equals(mineConfigItem.getType())) {
				IntentUtils
						.activityJump(mContext, QueryViolationActivity.class,
								Intent.FLAG_ACTIVITY_NEW_TASK);
			} else if ("web".equals(mineConfigItem.getType())) {
				Bundle mBundle = new Bundle();
				mBundle.putString("URL",
						mineConfigItem.getWebUrl());
				IntentUtils.activityJump(mContext, WebViewActivity.class,
						Intent.FLAG_ACTIVITY_NEW_TASK, mBundle);
			} else if ("recom".equals(mineConfigItem.getType())) {
				IntentUtils.activityJump(mContext,
						RecommendAppListActvity.class,
						Intent.FLAG_ACTIVITY_NEW_TASK);
			} else if ("feedback".equals(mineConfigItem.getType())) {
				// The IM token stored in settings decides the path: empty or null triggers a
				// request whose listener saves the token and then connects, otherwise
				// connectRongIM runs at once; any exception is printed and the tap ends there.
				if (Const.isUserLogin()) {
					// 意见反馈
					try {
						if (VendorAppContext.getInstance() != null
								&& VendorAppContext.getInstance().mSettings != null
								&& VendorAppContext.getInstance().mSettings
										.Common() != null) {
							String userImToken = VendorAppContext.getInstance().mSettings
									.Common().getIMToken();
							if (userImToken == null
									|| "".equals(userImToken)) {
								// 获取IM登录用户标识

								VendorAppContext
										.getInstance()
										.mHttpQueue
										.appendRequest(HttpRequestBuilder
												.getImToken(imTokenListener));
							} else {
								connectRongIM();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					IntentUtils.activityJump(mContext, LoginActivity.class,
							Intent.FLAG_ACTIVITY_NEW_TASK, null);
				}

			} else if ("zxkf".equals(mineConfigItem.getType())) {
				// A confirmation dialog comes first; only OK fires ACTION_DIAL, which opens the
				// dialer with the number filled in rather than placing the call, while middle and
				// cancel do nothing.
				DialogFactory.createWarningDialog(mContext, 0, "温馨提示",
						"您将拨打电话4000-123-456",
						mContext.getString(R.string.common_ok),
						mContext.getString(R.string.common_cancel), 0,
						new WarningDialogListener() {
							@Override
							public void onWarningDialogOK(int id) {
								Intent intent = new Intent(Intent.ACTION_DIAL,
										Uri.parse("tel://4000-123-456"));
								mContext.startActivity(intent);
							}

							@Override
							public void onWarningDialogMiddle(int id) {
							}

							@Override
							public void onWarningDialogCancel(int id) {
							}
						});

			} else if ("setting".equals(mineConfigItem.getType())) {
				IntentUtils.activityJump(mContext, SettingActivity.class,
						Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		}
	}

	/**
	 * 获取默认图标资源ID
	 */
	private int getDefaultImageResId(MineConfigItem mineConfigItem) {

		// Gives -1 when the item has no defaultImage key or the key is not registered, otherwise
		// the drawable registered for that key.
		Integer resId = mineConfigItem != null
				&& mineConfigItem.getDefaultImage() != null ? defaultImageResMap
				.get(mineConfigItem.getDefaultImage()) : null;
		return resId != null ? resId : -1;
	}

	class ContentViewHolder {
		ImageView operationImageView;
		ImageView rightArrowImageView;
		ImageView redDotImageView;
		TextView nameTextView;
		TextView tipsTextView;
		View dividerView;
	}

	class HeadViewHolder {
		TextView headTextView;
	}

	/**
	 * Stored by reference and read on every adapter callback; this method does not itself trigger
	 * a redraw.
	 */
	public void setMineConfigList(List<MineConfig> mMineConfigList) {
		this.mineConfigList = mMineConfigList;
	}

	/**
	 * 获取IM登录用户标识
	 */
	private VendorJsonRequest.JsonHttpListener imTokenListener = new VendorJsonRequest.JsonHttpListener() {

		@Override
		public void onReponse(CommonHttpResult result) {
			// Non-success results are ignored; on success the body is parsed as JSON and its
			// "token" field saved before connecting, so a missing field throws and is swallowed
			// without saving anything.
			if (result.isSuccess()) {

				try {
					JSONObject jsonObject = new JSONObject(
							result.getResultStr());
					if (VendorAppContext.getInstance() != null
							&& VendorAppContext.getInstance().mSettings != null
							&& VendorAppContext.getInstance().mSettings
									.Common() != null) {
						VendorAppContext.getInstance().mSettings.Common()
								.setIMToken(jsonObject.getString("token"));
						// 连接融云
						connectRongIM();

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		// Errors are dropped, so the stored token stays as it was and the next feedback tap
		// requests it again if it is still empty.
		@Override
		public void onErrorResponse(VolleyError error) {
		}
	};

	/**
	 * Reads the token again from settings, so both callers share this path; an empty or null token
	 * returns without connecting.
	 */
	private void connectRongIM() {
		if (VendorAppContext.getInstance() != null
				&& VendorAppContext.getInstance().mSettings != null
				&& VendorAppContext.getInstance().mSettings.Common() != null) {
			final String userImToken = VendorAppContext.getInstance().mSettings
					.Common().getIMToken();
			if (userImToken == null || "".equals(userImToken)) {
				return;
			}
			// 连接融云 Connect Token

			try {
				RongIM.connect(userImToken, new ConnectCallback() {

					@Override
					public void onError(ErrorCode error) {

						VLog.e("VendorApplication",
								"Connection error" + error.getValue());
					}

					@Override
					public void onSuccess(String userID) {
						// On success the IM user id is kept globally and event listeners are
						// installed before the chat opens; the chat is started inside
						// runOnUiThread on mContext, with the given service id and the title "客服".
						Const.IM_USERID = userID;
						// 连接成功，设置事件监听回调
						RongCloudEvent.getInstance().initDefaultListener();

						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (RongIM.getInstance() != null) {
									RongIM.getInstance()
											.startCustomerServiceChat(
													mContext,
													"CUSTOMER_SERVICE_ID_PLACEHOLDER", "客服");

								}
							}
						});
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
