// Stand-in for the RongCloud IM SDK (imlib): the connect callback, its error codes and the user info value.
package io.rong.imlib;

public class RongIMClient {

    public interface ConnectCallback {

        void onSuccess(String userId);

        void onError(ErrorCode errorCode);

        enum ErrorCode {
            /** The token is missing, empty or not one the IM service issued. */
            TOKEN_INCORRECT(1);

            private final int value;

            ErrorCode(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }
    }

    /** Nothing shows user info here, so it keeps none. */
    public static class UserInfo {

        public UserInfo(String userId, String name, String portraitUri) {
        }
    }
}
