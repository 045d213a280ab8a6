/*
 * Stores a report policy mode through CommonUtil; only modes 0 and 1 are saved, and any other
 * value is ignored.
 */
package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.common.CommonUtil;

public class ReportPolicyTask extends TaskRunnable {
	
	private final int reportMode;

	public ReportPolicyTask(Context context, int reportMode) {
		super(context);
		this.reportMode = reportMode;
	}

	@Override
	protected boolean checkTask() {
		return mContext != null;
	}

	@Override
	protected void doTask() {
		if(reportMode == 0 || reportMode == 1){
			
			CommonUtil.setReportPolicyMode(mContext, reportMode);
		}
	}
}
