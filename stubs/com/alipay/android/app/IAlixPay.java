// Stand-in for the Alipay MSP SDK: the AIDL interface of the Alipay pay service, as util/PayHelper binds it. No
// Alipay client is here, so nothing answers a bind and a payment through PayHelper ends unpaid. Only a binder made
// in this process from Stub is understood; asInterface gives null for any other binder.
package com.alipay.android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAlixPay extends IInterface {

    String Pay(String orderInfo) throws RemoteException;

    void registerCallback(IRemoteServiceCallback callback) throws RemoteException;

    void unregisterCallback(IRemoteServiceCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IAlixPay {

        private static final String DESCRIPTOR = "com.alipay.android.app.IAlixPay";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAlixPay asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAlixPay ? (IAlixPay) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
