package com.calbedor.ums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.calbedor.stubserver.StubServer;
import com.calbedor.vendor.Backend;
import com.calbedor.vendor.activity.UserCommentListActivity;
import com.calbedor.vendor.utils.UMSUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.Callable;

/** The analytics agent as the app drives it through UMSUtil, reporting to the stand-in stats host. */
@RunWith(RobolectricTestRunner.class)
public class UmsAgentTest {

	private String statsUrl;

	@Before
	public void setUp() throws Exception {
		statsUrl = "http://127.0.0.1:" + Backend.start() + "/";
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The agent's own base-URL setting names the stats host (its HTTP client ignores the proxy).
		UmsAgent.setBaseURL(statsUrl);
	}

	/** The record with this event id (release key "9") the server received on pv_event.php, or null. */
	private static JsonObject event(String eventId) {
		for (JsonObject record : StubServer.umsReceived("/pv_event.php")) {
			if (record.has("9") && eventId.equals(record.get("9").getAsString())) {
				return record;
			}
		}
		return null;
	}

	private static JsonObject awaitEvent(final String eventId) {
		Backend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return event(eventId) != null;
			}
		});
		return event(eventId);
	}

	@Test
	public void pageViewAndEventWithItsParametersReachTheStatsServer() {
		Bundle bundle = new Bundle();
		bundle.putString("dealerId", "1001");
		bundle.putString("serviceId", "5017");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCommentListActivity.class);
		intent.putExtra("BUNDLE", bundle);
		ActivityController<UserCommentListActivity> page = Robolectric.buildActivity(UserCommentListActivity.class, intent)
				.setup();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("shangjiamingcheng#1", "望京奥迪4S店");
		params.put("fuwuid#2", "5017");
		page.get().postStatEvent("shangjiaxiangqing_click", params);
		page.pause();

		JsonObject click = awaitEvent("shangjiaxiangqing_click");
		assertEquals("UserCommentListActivity", click.get("8").getAsString());
		assertEquals("望京奥迪4S店", click.get("o").getAsString());
		assertEquals("5017", click.get("p").getAsString());

		// The page view: begun on resume, reported with its start and end time on pause.
		JsonObject pv = awaitEvent("fuwupingjia_pv");
		assertEquals("UserCommentListActivity", pv.get("8").getAsString());
		assertTrue(pv.has("6") && pv.has("7"));
	}

	@Test
	public void recordMadeWhileTheServerIsUnreachableIsCachedThenUploaded() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// kept in the app's private files directory, out of other apps' reach
		final File cache = new File(context.getFilesDir(), "mobclick_agent_cached_" + context.getPackageName());
		UmsAgent.setBaseURL("http://127.0.0.1:1/");
		// a long Chinese name: the cache file spans several 4096-byte reads
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mingcheng#1", new String(new char[5000]).replace('\0', '店'));
		UMSUtil.umsPost("logout_click", "logout", params);
		Backend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return cache.exists()
						&& new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8).contains("logout_click");
			}
		});
		assertNull(event("logout_click"));

		// The next upload of the cache file, as UMSUtil.initialize makes it at each start.
		UmsAgent.setBaseURL(statsUrl);
		UmsAgent.uploadLog(context);
		Backend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !cache.exists();
			}
		});
		boolean uploaded = false;
		for (JsonObject upload : StubServer.umsReceived("/pv_upload.php")) {
			if (upload.has("eventInfo")) {
				for (JsonElement record : upload.getAsJsonArray("eventInfo")) {
					uploaded |= "logout_click".equals(record.getAsJsonObject().get("9").getAsString())
							&& params.get("mingcheng#1").equals(record.getAsJsonObject().get("o").getAsString());
				}
			}
		}
		assertTrue(uploaded);
		assertFalse(cache.exists());
	}
}
