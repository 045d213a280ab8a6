/*
 * Handles a pause: it saves the wall-clock time taken when the task was built as the session time,
 * then ends page tracking for the named activity when a non-empty name was given.
 */
package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.UmsAgent;
import com.calbedor.ums.common.CommonUtil;

public class OnPauseTask extends TaskRunnable{
	
	private final long createTime;
	private final String activityName;

	public OnPauseTask(Context context, String activityName) {
		super(context);
		createTime = System.currentTimeMillis();
		this.activityName = activityName;
	}

	@Override
	protected boolean checkTask() {
		
		// createTime comes from System.currentTimeMillis() in the constructor, so it is non-zero
		// for any real clock.
		return mContext != null && createTime != 0;
	}

	@Override
	protected void doTask() {

		CommonUtil.saveSessionTime(mContext, createTime);
		if(activityName != null && !"".equals(activityName)){
			UmsAgent.endTracPage(mContext, activityName);
		}
	}
}
