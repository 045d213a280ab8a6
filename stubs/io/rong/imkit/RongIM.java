// Stand-in for the RongCloud IM kit: there is no IM server. connect answers through its callback on the main
// thread (a token the stand-in server's /im/token never issued - missing, empty or not "im..." - is an error,
// any other token connects as the user of that token), and starting a customer-service chat opens nothing but
// is kept (getLastCustomerServiceChat).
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

    private static volatile String[] lastCustomerServiceChat;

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
                if (token == null || !token.startsWith("im")) {
                    callback.onError(RongIMClient.ConnectCallback.ErrorCode.TOKEN_INCORRECT);
                } else {
                    callback.onSuccess(token);
                }
            }
        });
    }

    public static void setGetUserInfoProvider(GetUserInfoProvider provider, boolean isCacheUserInfo) {
    }

    public void disconnect(boolean isReceivePush) {
    }

    public void startCustomerServiceChat(Context context, String customerServiceId, String title) {
        lastCustomerServiceChat = new String[] { customerServiceId, title };
    }

    /** {customer service id, title} of the last chat started, or null if none was. */
    public static String[] getLastCustomerServiceChat() {
        return lastCustomerServiceChat;
    }
}
