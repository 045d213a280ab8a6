/*
 * Posts the end of an event as an EventInfo built from the event ID, activity, the end time fixed
 * at construction and the location flag; it passes true as the fourth EventInfo argument, where
 * EventSimpleTask passes false.
 */
package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.controller.EventController;
import com.calbedor.ums.objects.EventInfo;

public class EventEndTask extends TaskRunnable{

	private final String eventId;
	private final String activity;
	private final String endTime;
	private final boolean location;

	public EventEndTask(Context context, String eventId, String activity, boolean location) {
		super(context);
		this.eventId = eventId;
		this.activity = activity;
		endTime = TimeUtil.getPostFormatTime();
		this.location = location;
	}

	@Override
	protected boolean checkTask() {
		// eventId, activity and endTime must each be non-null and non-empty; no trim is applied,
		// so a string of spaces passes.
		return mContext != null && eventId != null && !"".equals(eventId) &&
				activity != null && !"".equals(activity) &&
				endTime != null && !"".equals(endTime);
	}

	@Override
	protected void doTask() {
		EventInfo eventInfo = new EventInfo(mContext, eventId, activity, true, endTime, location);
		EventController.postEventInfo(mContext, eventInfo);
	}

}
