/*
 * Runs a payment through a bound IAlixPay service, reached either by the IAlixPay interface name
 * or by the Alipay client's action. payWithIntent binds when no service is held, then blocks the
 * calling thread on mLock until onServiceConnected stores alixPay and notifies. It then registers
 * remoteCallback, calls Pay, unregisters, and unbinds. The wait only ends if the connection
 * callback arrives on a thread other than the caller's.
 */
package com.alipay.android.app.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;

public class PayHelper {
	private Activity activity;
	private IAlixPay alixPay;
	private Object mLock;
	/**
	 * While one payment runs, another call returns "" at once.
	 */
	private boolean paying = false;
	
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			alixPay = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			synchronized (mLock) {
				alixPay = IAlixPay.Stub.asInterface(service);
				mLock.notify();
			}
		}
	};

	private IRemoteServiceCallback remoteCallback = new IRemoteServiceCallback.Stub() {
		@Override
		public boolean isHideLoadingScreen() throws RemoteException {
			return false;
		}

		@Override
		public void payEnd(boolean success, String t) throws RemoteException {
		}

		@Override
		public void startActivity(String packageName, String className, int callingPid, Bundle bundle)
				throws RemoteException {
			// The activity is launched only when the named package belongs to the binder caller's
			// uid.
			if (!isCallerPackage(packageName)) {
				return;
			}
			Intent intent = new Intent(Intent.ACTION_MAIN, null);

			if (null == bundle)
				bundle = new Bundle();

			try {
				// Adds the caller's pid to the extras the launched activity receives.
				bundle.putInt("CallingPid", callingPid);
				intent.putExtras(bundle);

			} catch (Exception e) {
				e.printStackTrace();
			}

			intent.setClassName(packageName, className);
			activity.startActivity(intent);
		}

		private boolean isCallerPackage(String packageName) {
			if (packageName == null) {
				return false;
			}
			// Several packages can share one uid; a null array or no match means the request is
			// refused.
			String[] callerPackages = activity.getPackageManager().getPackagesForUid(Binder.getCallingUid());
			if (callerPackages == null) {
				return false;
			}
			for (String callerPackage : callerPackages) {
				if (packageName.equals(callerPackage)) {
					return true;
				}
			}
			return false;
		}
	};

	public PayHelper(Activity activity) {
		this.activity = activity;
		mLock = new Object();
	}
	
	/**
	 * 通过IAlixPay服务支付
	 * @param strOrderInfo
	 * @return
	 */
	public String pay4Msp(String strOrderInfo){
		Intent intent = new Intent(IAlixPay.class.getName());
		return payWithIntent(strOrderInfo, intent);
	}
	
	/**
	 * 通过支付宝客户端支付
	 * @param strOrderInfo
	 * @return
	 */
	public String pay4Client(String strOrderInfo){
		Intent intent = new Intent("com.eg.android.AlipayGphone.IAlixPay");
		return payWithIntent(strOrderInfo, intent);
	}
	
	/**
	 * 使用给定intent启动支付
	 * @param strOrderInfo
	 * @param intent
	 * @return
	 */
	private String payWithIntent(String strOrderInfo, Intent intent){
		String strRet = null;
		boolean bound = true;
		if(paying){
			strRet = "";
		}else{
			paying = true;
			if(alixPay == null){
				bound = activity.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
			}
			try {
				synchronized (mLock) {
					// The wait happens only if binding started. If bindService returned false, the
					// alixPay call below throws, the catch handles it, and the method returns
					// null.
					if (alixPay == null && bound) {
						mLock.wait();
					}
				}

				alixPay.registerCallback(remoteCallback);
				strRet = alixPay.Pay(strOrderInfo);
				alixPay.unregisterCallback(remoteCallback);
				// Cleared so that the next payment binds again.
				alixPay = null;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try{
					activity.getApplicationContext().unbindService(serviceConnection);
				}catch(Exception e){
					// If unbinding throws, the held service is still dropped.
					alixPay = null;
				}
				paying = false;
			}
		}
		// Returns Pay's result, "" if a payment was already running, or null if the call failed.
		return strRet;
	}
}
