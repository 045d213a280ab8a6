/*
 * Gives each user a separate settings store named "user" plus the user ID, adding no accessors.
 */
package com.calbedor.vendor.setting;

import android.content.Context;

import com.android.common.base.BaseSetting;

/**
 * User配置类，配置某个用户相关的信息
 */
public class UserSetting extends BaseSetting {
    /**
     * @param userId 用户ID
     */
    public UserSetting(Context context, String userId) {
        // A null userId gives the name "usernull", one store shared by all such calls.
        super(context, "user" + userId);
    }
}
