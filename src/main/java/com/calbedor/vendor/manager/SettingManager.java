/*
 * Holds the shared CommonSetting and one per-user UserSetting. Each getter returns null until its
 * init method has run, and calling initUserSetting again replaces the previous user's settings.
 */
package com.calbedor.vendor.manager;

import android.content.Context;

import com.calbedor.vendor.setting.CommonSetting;
import com.calbedor.vendor.setting.UserSetting;

public class SettingManager {
	private CommonSetting common;
	private UserSetting user;

	public void initCommonSetting(Context context) {
		common = new CommonSetting(context);
	}

	public void initUserSetting(Context context, String uid) {
		user = new UserSetting(context, uid);
	}

	public CommonSetting Common() {
		return common;
	}

	public UserSetting User() {
		return user;
	}

}
