/*
 * Process-wide singleton that supplies user details to the RongIM kit. init creates the one
 * instance from a Context, getInstance returns it, and initDefaultListener registers it as the
 * user-info provider, so init must run first.
 */
package com.calbedor.vendor.rongyun;

import android.content.Context;

import com.calbedor.vendor.constant.Const;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public final class RongCloudEvent implements RongIM.GetUserInfoProvider {

	private static RongCloudEvent instance;
	private static final String TAG = RongCloudEvent.class.getSimpleName();
	private Context mContext;

	/**
	 * 初始化 RongCloud.
	 */
	public static void init(Context context) {
		// 初始化
		if (instance == null) {
			synchronized (RongCloudEvent.class) {
				if (instance == null) {
					instance = new RongCloudEvent(context);
				}
			}
		}
	}

	private RongCloudEvent(Context context) {
		mContext = context;
	}

	public void initDefaultListener() {
		RongIM.setGetUserInfoProvider(this, true);
	}

	/**
	 * Returns null until init has run.
	 */
	public static RongCloudEvent getInstance() {
		return instance;
	}

	@Override
	public RongIMClient.UserInfo getUserInfo(String userId) {
		RongIMClient.UserInfo info = new RongIMClient.UserInfo(Const.IM_USERID,
				Const.IM_USERNAME,
				"http://cdn.example/cus/img/ac/my/myinfo_zxkf2.png");
		return info;
	}
	
}
