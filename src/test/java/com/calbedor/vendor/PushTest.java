/*
 * Drives the app's push handling by broadcasting intents the way the push service would, after
 * StartApp.launch has brought the app past its splash. push sends a broadcast and runs the main
 * looper so the receiver has finished before anything is checked. pushMessage wraps a payload with
 * action 10001. shownNotification reads what is posted under id 2015, and open fires the
 * notification's intent into the running MainActivity. One test follows a client id into
 * Const.CLIENTID and into the server's registrations; the other checks a notification's texts and
 * which page its tap opens.
 */
package com.calbedor.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.stubserver.StubServer;
import com.calbedor.vendor.activity.MainActivity;
import com.calbedor.vendor.activity.WebViewActivity;
import com.calbedor.vendor.constant.Const;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** Pushes as the GeTui service hands them to the manifest's receiver, with the app running. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * Robolectric's application; broadcasts, started activities and the notification manager are
	 * all reached through it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** The broadcast the push service sends; Android delivers it to the receiver the manifest declares for it. */
	private void push(Bundle extras) throws Exception {
		// setPackage keeps the broadcast inside this app, so only receivers declared in its own
		// manifest get it.
		Intent intent = new Intent("com.igexin.sdk.action.calbedorvendor").setPackage(app.getPackageName());
		intent.putExtras(extras);
		app.sendBroadcast(intent);
		// Broadcasts are delivered through the main looper, so without this idle the receiver
		// would not yet have run when the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void pushMessage(String payload) throws Exception {
		Bundle extras = new Bundle();
		extras.putInt("action", 10001);
		extras.putString("taskid", "task-1");
		extras.putString("messageid", "msg-1");
		// The payload goes as bytes in the platform charset; the strings these tests push are
		// plain ASCII, so the charset does not change them.
		extras.putByteArray("payload", payload.getBytes());
		push(extras);
	}

	private Notification shownNotification() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Asserts that something is posted under id 2015; after a second push this returns
		// whatever now sits under that id.
		Notification notification = shadowOf(manager).getNotification(2015);
		assertNotNull("no notification", notification);
		return notification;
	}

	/** Taps the notification: the system delivers its intent to the running MainActivity. */
	private void open(Notification notification, ActivityController<MainActivity> main) throws Exception {
		notification.contentIntent.send();
		Intent intent = StartApp.nextStarted(MainActivity.class);
		// SINGLE_TOP with CLEAR_TOP means the existing MainActivity takes the intent instead of a
		// new instance, which is why it is handed over through newIntent below.
		assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
		// Pause, new intent, resume is the order Android uses to deliver an intent to a single-top
		// activity that is already on top.
		main.pause().newIntent(intent).resume();
	}

	@Test
	public void clientIdIsStoredAndTheDeviceRegisteredWithTheServer() throws Exception {
		StartApp.launch();
		Bundle extras = new Bundle();
		extras.putInt("action", 10002);
		extras.putString("clientid", "cid-7f3a9");
		push(extras);

		// The id is checked at once because the receiver stores it on the main thread, while the
		// server registration happens later and has to be polled.
		assertEquals("cid-7f3a9", Const.CLIENTID);
		Backend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return StubServer.pushRegistration("cid-7f3a9") != null;
			}
		});
		JsonObject registration = StubServer.pushRegistration("cid-7f3a9");
		// The registration the server keeps for this client id must carry the app's type.
		assertEquals(Const.APP_TYPE, registration.get("appType").getAsString());
	}

	@Test
	public void messageShowsANotificationWhoseTapOpensThePushedPageOnce_andOneWithoutPageOpensNone() throws Exception {
		ActivityController<MainActivity> main = StartApp.launch();
		// Forgets the activities started during launch, so the next started activity seen is one
		// the notification caused.
		shadowOf(app).clearNextStartedActivities();
		String url = "http://yc.m.carservice.example/v2/app/activity.html?id=3";
		pushMessage("[{\"n\":\"c\",\"v\":\"Spring wash 9.9\"},{\"n\":\"u\",\"v\":\"" + url
				+ "\"},{\"n\":\"t\",\"v\":\"Car club\"}]");

		Notification notification = shownNotification();
		// Inflates the notification's remote views into a throwaway parent to read the texts it
		// would show.
		View shown = notification.contentView.apply(app, new FrameLayout(app));
		// The test expects the t value in the title view, the c value in the content view and the
		// u value as the page to open.
		assertEquals("Car club", ((TextView) shown.findViewById(R.id.title)).getText().toString());
		assertEquals("Spring wash 9.9", ((TextView) shown.findViewById(R.id.content)).getText().toString());
		open(notification, main);
		assertEquals(url, StartApp.nextStarted(WebViewActivity.class).getBundleExtra("BUNDLE").getString("URL"));
		// A further pause and resume with no new intent must start nothing, so the pushed page
		// opens only once.
		main.pause().resume();
		assertNull(shadowOf(app).getNextStartedActivity());

		// A message with only a c pair: its tap brings MainActivity forward but opens no page.
		pushMessage("[{\"n\":\"c\",\"v\":\"Thanks for your order\"}]");
		open(shownNotification(), main);
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
