// Stand-in for the RongCloud IM kit: there is no IM server. connect answers through its callback on the main
// thread (a missing or empty token is an error, any other token connects as the user of that token), and
// starting a customer-service chat opens nothing.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;

public class RongIM {

    public interface GetUserInfoProvider {
        RongIMClient.UserInfo getUserInfo(String userId);
    }

    private static RongIM instance;

    private static GetUserInfoProvider userInfoProvider;

    public static void init(Context context) {
        if (instance == null) {
            instance = new RongIM();
        }
    }

    /** Null until init has run. */
    public static RongIM getInstance() {
        return instance;
    }

    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null || "".equals(token)) {
                    callback.onError(RongIMClient.ConnectCallback.ErrorCode.TOKEN_INCORRECT);
                } else {
                    callback.onSuccess(token);
                }
            }
        });
    }

    public static void setGetUserInfoProvider(GetUserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
    }

    public void disconnect(boolean isReceivePush) {
    }

    public void startCustomerServiceChat(Context context, String customerServiceId, String title) {
    }
}
