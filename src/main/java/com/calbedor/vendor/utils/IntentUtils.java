/*
 * Starts an activity of the given class from a context, optionally adding intent flags and
 * attaching a Bundle as a single extra.
 */
package com.calbedor.vendor.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calbedor.vendor.constant.Const;

/**
 * 页面跳转
 */
public class IntentUtils {

    /**
     * @param flags Intent标志，-1表示不加
     */
    public static void activityJump(Context context, Class<?> cls, int flags) {
        activityJump(context, cls, flags, null);
    }

    /**
     * @param flags  Intent标志，-1表示不加
     * @param bundle 以Const.BUNDLE_KEY.BUNDLE为键放入Intent，可为null
     */
    public static void activityJump(Context context, Class<?> cls, int flags, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        // The flags are added to the intent's own flags. Passing -1 adds none.
        if (flags != -1) {
            intent.addFlags(flags);
        }
        if (bundle != null) {
            intent.putExtra(Const.BUNDLE_KEY.BUNDLE, bundle);
        }
        // From a context that is not an activity, Android needs FLAG_ACTIVITY_NEW_TASK in flags
        // here.
        context.startActivity(intent);
    }
}
