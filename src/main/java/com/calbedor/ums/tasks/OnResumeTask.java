/*
 * Handles a resume: it picks report policy 1 with network and 0 without, uses the static
 * UmsAgent.isPostFile flag to put off log upload until a resume with network, then always posts
 * client data and starts page tracking.
 */
package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.UmsAgent;
import com.calbedor.ums.common.PhoneUtil;
import com.calbedor.ums.controller.ClientController;

public class OnResumeTask extends TaskRunnable{

	private final String activityName;
	
	public OnResumeTask(Context context, String activityName) {
		super(context);
		this.activityName = activityName;
	}

	@Override
	protected boolean checkTask() {
		
		return mContext != null;
	}

	@Override
	protected void doTask() {
		
		if(PhoneUtil.isNetworkAvailable(mContext)){
			UmsAgent.setDefaultReportPolicy(mContext, 1);
			// Example: an offline resume sets the flag; the next online resume sees it, uploads
			// all logs once and clears it.
			if(UmsAgent.isPostFile){
				ClientController.uploadAllLog(mContext);
				UmsAgent.isPostFile = false;
			}
		}else{
			UmsAgent.setDefaultReportPolicy(mContext, 0);
			UmsAgent.isPostFile = true;
		}
		
		UmsAgent.postClientData(mContext);
		UmsAgent.startTracPage(mContext, activityName);
	}

}
