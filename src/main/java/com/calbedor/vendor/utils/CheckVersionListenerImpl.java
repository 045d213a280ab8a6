/*
 * Handles the response of a version-check request and shows an update dialog when the server asks
 * for one. A successful result is parsed into a VersionUpdateModel whose update value picks the
 * path: 0 shows an error dialog when showDefaultDialog is set, 1 offers an optional, cancelable
 * update, and 2 a forced one. Confirming opens the model's URL in a viewer activity; for a forced
 * update the process is then ended.
 */
package com.calbedor.vendor.utils;

import android.content.Intent;
import android.net.Uri;

import com.android.common.ui.DialogFactory;
import com.android.volley.VolleyError;
import com.calbedor.vendor.R;
import com.calbedor.vendor.activity.BaseActivity;
import com.calbedor.vendor.httpqueue.VendorJsonRequest;
import com.calbedor.vendor.model.CommonHttpResult;
import com.calbedor.vendor.model.VersionUpdateModel;
import com.umeng.analytics.MobclickAgent;

public class CheckVersionListenerImpl implements VendorJsonRequest.JsonHttpListener{
	
	private BaseActivity activity;
	/**
	 * Controls only the error dialog; the progress dialog is dismissed on every successful
	 * response.
	 */
	private boolean showDefaultDialog;
	
	public CheckVersionListenerImpl(BaseActivity activity,boolean showDefaultDialog){
		this.activity=activity;
		this.showDefaultDialog=showDefaultDialog;
	}
	
	private void showCheckVersionError() {
		if(showDefaultDialog){
			activity.dismissProgressDialog();
			DialogFactory.createWarningDialog(activity, 0, null, activity.getString(R.string.check_version_error), activity.getString(R.string.common_ok), null, 0,
					null);
		}
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		
	}

	@Override
	public void onReponse(CommonHttpResult result) {
		if(result.isSuccess()){
			activity.dismissProgressDialog();
			try{
				final VersionUpdateModel versionUpdateModel = JsonParser
						.parseVersionUpdateModel(result.getResultStr());
				final int action=versionUpdateModel.getUpdate();
				if(versionUpdateModel!=null){
					boolean cancelable=false;
					switch(action){
						case 0:
							showCheckVersionError();
							return;
						case 1:
							// Falls through to case 2, which differs only by this cancelable flag.
							cancelable=true;
						case 2:
						// A client_version string starting with "0" skips the dialog and leaves by
						// the break.
						if(!activity.getString(R.string.client_version).startsWith("0")){
							String features=versionUpdateModel.getFeatures();
							if(features==null)
								features="";
							String[] featuresInfo=null;
							// Each line of features becomes one list entry; text without a newline
							// becomes a single entry, and null becomes one empty entry.
							if(features.contains("\n")){
								featuresInfo=features.split("\n");
							}else{
								featuresInfo=new String[]{features};
							}
							DialogFactory.createPromptListDialog(activity, action, activity
									.getString(R.string.check_version_has_new), "更新", featuresInfo,
									cancelable, new DialogFactory.WarningDialogListener() {

								@Override
								public void onWarningDialogOK(int action) {
									Intent i = new Intent();
									i.setAction("android.intent.action.VIEW");
									Uri content_url = Uri.parse(versionUpdateModel
											.getUrl());
									i.setData(content_url);
									activity.startActivity(i);
									// For a forced update the process is killed right after the
									// viewer is started, so the app does not keep running on the
									// old version.
									if(action==2){
										//强制更新，退出程序
										android.os.Process.killProcess(android.os.Process.myPid());
										System.exit(0);
										MobclickAgent.onKillProcess(activity);
									}
								}

								@Override
								public void onWarningDialogMiddle(int action) {
								}

								@Override
								public void onWarningDialogCancel(int action) {
									
								}
							});
							return;							
						}
						break;
						default:
							return;
					}
				}
			}catch(Exception e){
				// Parse or dialog errors are only printed; no dialog is shown.
				e.printStackTrace();
			}
		}else{
			onErrorResponse(null);
		}
	}

}
