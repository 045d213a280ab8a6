/*
 * Sends and receives in-process broadcasts through LocalBroadcastManager. Each message is an
 * Intent whose action selects receivers and whose extras carry an int code and an optional Bundle.
 * getReceiver wraps a listener in a BroadcastReceiver that unpacks those extras. The caller then
 * registers it with an IntentFilter and later unregisters that same object.
 */
package com.android.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 进程内广播：每条广播由action、一个整型code和一个Bundle组成，
 * 发给用IntentFilter（按action）注册的接收者。
 */
public class DataBroadcast {

    /**
     * Extra keys shared by sendBroadcast and getReceiver; both sides must use the same names for
     * the code and data to arrive.
     */
    private static final String EXTRA_CODE = "DATA_BROADCAST_CODE";
    private static final String EXTRA_DATA = "DATA_BROADCAST_DATA";

    private final LocalBroadcastManager manager;

    public DataBroadcast(Context context) {
        manager = LocalBroadcastManager.getInstance(context);
    }

    public void sendBroadcast(String action, int code) {
        sendBroadcast(action, code, null);
    }

    public void sendBroadcast(String action, int code, Bundle data) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_CODE, code);
        // With no Bundle the extra is left out, and the receiver then gets null for data.
        if (data != null) {
            intent.putExtra(EXTRA_DATA, data);
        }
        manager.sendBroadcast(intent);
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    /**
     * receiver为null（从未注册）时不做处理
     */
    public void unregisterReceiver(BroadcastReceiver receiver) {
        if (receiver != null) {
            manager.unregisterReceiver(receiver);
        }
    }

    /**
     * 返回一个接收者，收到广播时把action、code和Bundle交给listener
     */
    public BroadcastReceiver getReceiver(final DataBroadcasterListener listener) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing code extra reads as 0, so a code of 0 cannot be told apart from an
                // absent one.
                listener.onReceive(intent.getAction(), intent.getIntExtra(EXTRA_CODE, 0),
                        intent.getBundleExtra(EXTRA_DATA));
            }
        };
    }

    public interface DataBroadcasterListener {
        void onReceive(String action, int code, Bundle data);
    }
}
