/*
 * Records when a page started by passing the activity name and the start time taken at
 * construction to ActivityController.recordStartTime.
 */
package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.controller.ActivityController;

public class TracPageStartTask extends TaskRunnable{
    
    private final String activity;
    private final String startTime;
    
    public TracPageStartTask(Context context, String activity){
        super(context);
        this.activity = activity;
        this.startTime = TimeUtil.getPostFormatTime();
    }

    @Override
    protected boolean checkTask() {
        // Same trimmed non-empty rule as TracPageEndTask, so whitespace-only names are rejected.
        return mContext != null && activity != null && !"".equals(activity.trim()) && startTime != null && !"".equals(startTime.trim());
    }

    @Override
    protected void doTask() {
        ActivityController.recordStartTime(mContext, activity, startTime);
    }

}
