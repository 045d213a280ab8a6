// Stand-in for the Alipay MSP SDK: the AIDL callback the Alipay pay service calls back during a payment, as
// util/PayHelper implements it.
package com.alipay.android.app;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteServiceCallback extends IInterface {

    boolean isHideLoadingScreen() throws RemoteException;

    void payEnd(boolean success, String result) throws RemoteException;

    void startActivity(String packageName, String className, int callingPid, Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteServiceCallback {

        private static final String DESCRIPTOR = "com.alipay.android.app.IRemoteServiceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
