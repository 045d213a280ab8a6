/*
 * Posts an event that carries a key-value parameter map, using the EventInfo constructor that
 * takes the map, with the post time captured when the task is created and the location flag passed
 * through.
 */
package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.controller.EventController;
import com.calbedor.ums.objects.EventInfo;

import java.util.HashMap;

public class EventParamsTask extends TaskRunnable {

	private final String eventId;
	private final String activity;
	private final HashMap<String, String> params;
	private final String postTime;
	private final boolean location;

	public EventParamsTask(Context context, String eventId, String activity, HashMap<String, String> params, boolean location) {
		super(context);
		this.eventId = eventId;
		this.activity = activity;
		this.params = params;
		postTime = TimeUtil.getPostFormatTime();
		this.location = location;
	}

	@Override
	protected boolean checkTask() {
		// Besides non-empty eventId, activity and postTime, this rejects a null or empty params
		// map, so this task never posts an event without parameters; EventSimpleTask covers that
		// case.
		return mContext != null && eventId != null && !"".equals(eventId) && activity != null && !"".equals(activity) && params != null
				&& !params.isEmpty() && postTime != null && !"".equals(postTime);
	}

	@Override
	protected void doTask() {
		EventInfo eventInfo = new EventInfo(mContext, eventId, activity, params, postTime, location);
		EventController.postEventInfo(mContext, eventInfo);
	}
}
