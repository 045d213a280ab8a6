/*
 * Handles broadcasts from the Getui push SDK. A message broadcast is acknowledged and its payload
 * is parsed into a status-bar notification through parsePayload, showNotification and
 * buildNotification. A registration broadcast stores the client id and announces it inside the
 * app. The pushed web URL travels through the static Const.PUSH_WEBURL, not the notification's
 * intent.
 */
package com.calbedor.vendor.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.android.common.utils.VLog;
import com.calbedor.vendor.R;
import com.calbedor.vendor.activity.MainActivity;
import com.calbedor.vendor.application.VendorAppContext;
import com.calbedor.vendor.constant.Const;
import com.igexin.sdk.PushManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeTuiPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// The "action" extra selects the case, and any other value is ignored.
		switch (bundle.getInt("action")) {
		case 10001: {
			byte[] payload = bundle.getByteArray("payload");
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");
			// Feedback goes out before the payload is examined, so it is sent even when the
			// payload is null or fails to parse.
			PushManager.getInstance().sendFeedbackMessage(
					context, taskid, messageid, 90001);
			if (payload != null) {
				String content = new String(payload);
				parsePayload(context, content);
			}
			break;

		}
		case 10002: {
			String cid = bundle.getString("clientid");
			// The id is kept in shared static state, and the "GETUI_REGISTER" broadcast tells
			// listeners it is available.
			Const.CLIENTID = cid;
			VendorAppContext.getInstance().getBroadcast()
					.sendBroadcast("GETUI_REGISTER", 0, null);

			break;
		}
		default:
			break;
		}
	}

	private void parsePayload(Context context, String json) {
		try {
			JSONArray jsonArray = new JSONArray(json);
			if (jsonArray != null) {
				String content = "";
				String weburl = "";
				String noticeTitle = "";
				// Later entries with the same name overwrite earlier ones. A missing "n" or "v"
				// throws JSONException, so no notification is shown.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject job = (JSONObject) jsonArray.get(i);
					String n = job.getString("n");
					String v = job.getString("v");

					if ("c".equals(n)) { // 通知内容
						content = v;
					} else if ("u".equals(n)) { // 推送的网页URL
						weburl = v;
					} else if ("t".equals(n)) {
						// A title counts only when it is the third element. For
						// [{"n":"c",...},{"n":"u",...},{"n":"t","v":"News"}] the title is "News";
						// at any other position it stays empty.
						if (i == 2) {
							noticeTitle = v;
						}
					}
					VLog.e("GetuiSdkDemo", "n:" + n + "  v:" + v);
				}
				showNotification(context, noticeTitle, content, weburl);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private Notification buildNotification(Context context, String noticeTitle,
			String content, String weburl) {
		Notification notification = new Notification(R.drawable.icon, content,
				System.currentTimeMillis());
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_view);
		contentView.setImageViewResource(R.id.image, R.drawable.icon);
		contentView.setTextViewText(R.id.title, noticeTitle);
		contentView.setTextViewText(R.id.content, content);
		notification.contentView = contentView;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		Intent resultIntent = new Intent(context, MainActivity.class);
		resultIntent
				.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
	    // This is overwritten on every build, so a tap only ever sees the latest push's URL.
	    Const.PUSH_WEBURL = weburl;
			     
		// Request code 0 with FLAG_UPDATE_CURRENT keeps a single pending intent and updates it
		// each time.
		PendingIntent resultPending = PendingIntent.getActivity(context, 0,
				resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = resultPending;
		return notification;
	}

	private void showNotification(Context context, String noticeTitle,
			String content, String weburl) {
		NotificationManager mNotifMan = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = buildNotification(context, noticeTitle, content,
				weburl);
		// The fixed id makes each new push replace the previous notification instead of stacking.
		mNotifMan.notify(2015, notification);
	}
}
