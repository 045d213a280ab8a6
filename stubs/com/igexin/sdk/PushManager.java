// Stand-in for the GeTui (igexin) push SDK: the push service is not rebuilt. Pushes reach the app only as the
// broadcasts that receiver/GeTuiPushReceiver reads; initialize and feedback are accepted and go nowhere.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
    }

    public void sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
    }
}
