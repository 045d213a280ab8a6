/*
 * Records the start of a timed event by passing the event ID, activity name, optional parameters
 * and the post time taken at construction to EventController.recordStartTime.
 */
package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.controller.EventController;

import java.util.HashMap;

public class EventBeginTask extends TaskRunnable {
	
	private final String eventId;
	private final String activity;
	private final String postTime;
	private final HashMap<String, String> params;

	public EventBeginTask(Context context, String eventId, String activity, HashMap<String, String> params) {
		super(context);
		this.eventId = eventId;
		this.activity = activity;
		this.params = params;
		postTime = TimeUtil.getPostFormatTime();
	}

	@Override
	protected boolean checkTask() {
		// True only when eventId, activity and postTime are each non-null and non-empty; params is
		// not checked, so a null map is passed on as is.
		return mContext != null && eventId != null && !"".equals(eventId) &&
				activity != null && !"".equals(activity) &&
				postTime != null && !"".equals(postTime);
	}

	@Override
	protected void doTask() {
		EventController.recordStartTime(mContext, eventId, activity, params, postTime);
	}
}
