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

    public static class UserInfo {

        private final String userId;
        private final String name;
        private final String portraitUri;

        public UserInfo(String userId, String name, String portraitUri) {
            this.userId = userId;
            this.name = name;
            this.portraitUri = portraitUri;
        }
    }
}
