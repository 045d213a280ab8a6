/*
 * Posts a plain event with no parameters as an EventInfo whose fourth argument is false, stamped
 * with the time the task was created.
 */
package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.controller.EventController;
import com.calbedor.ums.objects.EventInfo;

public class EventSimpleTask extends TaskRunnable {

	private final String eventId;
	private final String activity;
	private final String postTime;
	private final boolean location;

	public EventSimpleTask(Context context, String eventId, String activity, boolean location) {
		super(context);
		this.eventId = eventId;
		this.activity = activity;
		postTime = TimeUtil.getPostFormatTime();
		this.location = location;
	}

	@Override
	protected boolean checkTask() {
		// Returns true when eventId, activity and postTime are each non-null and non-empty.
		return eventId != null && !"".equals(eventId) && activity != null && !"".equals(activity) && postTime != null
				&& !"".equals(postTime);
	}

	@Override
	protected void doTask() {
		EventInfo eventInfo = new EventInfo(mContext, eventId, activity, false, postTime, location);
		EventController.postEventInfo(mContext, eventInfo);
	}

}
