/*
 * Posts a page-end record: an ActivityInfo built from the activity name and the end time captured
 * at construction goes to ActivityController.
 */
package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.controller.ActivityController;
import com.calbedor.ums.objects.ActivityInfo;

public class TracPageEndTask extends TaskRunnable{
    
    private final String activity;
    private final String endTime;
    
    public TracPageEndTask(Context context, String activity){
        super(context);
        this.activity = activity;
        this.endTime = TimeUtil.getPostFormatTime();
    }

    @Override
    protected boolean checkTask() {
        // Names and times that are empty after trimming are rejected, so "  " fails here although
        // the event tasks would accept it.
        return mContext != null && activity != null && !"".equals(activity.trim()) && endTime != null && !"".equals(endTime.trim());
    }

    @Override
    protected void doTask() {
        ActivityInfo activityInfo = new ActivityInfo(mContext, activity, endTime);
        ActivityController.postActivityInfo(mContext, activityInfo);
    }
}
