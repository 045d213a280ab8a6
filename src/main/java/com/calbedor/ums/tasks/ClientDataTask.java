/*
 * Sends a once-per-new-session report: when CommonUtil says a new session ID is due, it posts the
 * device's client data, uploads all stored logs and, if location reporting is on, posts a location
 * event. The post time is fixed when the task is built, so the event carries creation time, not
 * run time.
 */
package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.PackageUtil;
import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.common.UmsConstants;
import com.calbedor.ums.controller.ClientController;
import com.calbedor.ums.controller.EventController;
import com.calbedor.ums.objects.ClientDataInfo;
import com.calbedor.ums.objects.EventInfo;

public class ClientDataTask extends TaskRunnable{
	
	private final String postTime;

	public ClientDataTask(Context context) {
		super(context);
		postTime = TimeUtil.getPostFormatTime();
	}

	@Override
	protected boolean checkTask() {
		return mContext != null;
	}

	@Override
	protected void doTask() {
		boolean isNewPostDay = CommonUtil.isCreateNewSessionID(mContext);
		
		if(isNewPostDay){
			//发布一次数据
			ClientDataInfo clientInfo = new ClientDataInfo(mContext);
			ClientController.postClientDataInfo(mContext, clientInfo);
			ClientController.uploadAllLog(mContext);
			if(UmsConstants.clientLocation){
				String lastActivity = PackageUtil.getActivityName(mContext);
				// An empty activity name is replaced with "BaseActivity" so the location event
				// still names a page.
				if("".equals(lastActivity)){
					lastActivity = "BaseActivity";
				}
				EventInfo eventInfo = new EventInfo(mContext, "event_sdk_location_latitude_longitude", lastActivity, false, postTime, true);
				EventController.postEventInfo(mContext, eventInfo);
			}
		}
	}
}
