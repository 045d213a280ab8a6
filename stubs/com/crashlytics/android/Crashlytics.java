// Stand-in for the Crashlytics crash-reporting SDK: start is accepted and no crash handler is installed.
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

    public static void start(Context context) {
    }
}
