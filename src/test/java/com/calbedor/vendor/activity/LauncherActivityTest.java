/*
 * Runs the splash screen on top of a started main screen and checks the ad from the server's
 * config. The picture and skip button appear, and the splash closes on its own 3 to 5 seconds
 * after it starts. Tapping the picture opens the ad's page while the splash stays; skip finishes
 * it at once. A failed request, or a cached ad without a picture, closes it within 2 seconds.
 * waitForAd and closedAt idle the main looper, so spans read from SystemClock.uptimeMillis advance
 * with those steps.
 */
package com.calbedor.vendor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import com.calbedor.vendor.Backend;
import com.calbedor.vendor.R;
import com.calbedor.vendor.StartApp;
import com.calbedor.vendor.application.VendorAppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The splash MainActivity opens over itself: the ad from the server's config, its skip button and delays. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

	/**
	 * The page the server's ad points to; the tap test and the ad cached in the third test both
	 * use it.
	 */
	private static final String AD_PAGE = "http://yc.m.carservice.example/v2/app/activity.html?id=1";

	@Test
	public void adShowsWithSkipButtonAndClosesAfterThreeSeconds() throws Exception {
		StartApp.startMain();
		// Taken before the splash starts, so the span includes loading the ad as well as showing
		// it; a close at 3100 ms passes, one at 5000 ms fails.
		long start = SystemClock.uptimeMillis();
		LauncherActivity splash = StartApp.startSplash().get();
		waitForAd(splash);

		long shown = closedAt(splash) - start;

		assertTrue("closed after " + shown + " ms", shown >= 3000 && shown < 5000);
		assertNotNull(((ImageView) splash.findViewById(R.id.ads_imageview)).getDrawable());
	}

	@Test
	public void tappingTheAdOpensItsPageAndSkipClosesAtOnce() throws Exception {
		StartApp.startMain();
		LauncherActivity splash = StartApp.startSplash().get();
		waitForAd(splash);

		splash.findViewById(R.id.ads_imageview).performClick();
		// Tapping the ad starts WebViewActivity through the application, with the page URL under
		// URL in the BUNDLE extra.
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(AD_PAGE, page.getBundleExtra("BUNDLE").getString("URL"));
		// Opening the page leaves the splash running; only the skip button finishes it here.
		assertFalse(splash.isFinishing());

		splash.findViewById(R.id.skip_imageview).performClick();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void closesAtOnceWhenTheRequestFailsOrTheCachedAdHasNoPicture() throws Exception {
		StartApp.startMain();
		String port = System.getProperty("http.proxyPort");
		// While the port is 1 the app's requests fail; the finally block restores the earlier
		// value so the rest of the test and later tests reach the server.
		System.setProperty("http.proxyPort", "1");
		LauncherActivity failed;
		try {
			long start = SystemClock.uptimeMillis();
			failed = StartApp.startSplash().get();
			assertTrue(closedAt(failed) - start < 2000);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// No ad arrived, so the skip button never became visible.
		assertEquals(View.GONE, failed.findViewById(R.id.skip_imageview).getVisibility());

		// An ad cached by an earlier start that had no picture; the server now has one.
		VendorAppContext.getInstance().mSettings.Common().setAdvertising("{\"URL\":\"" + AD_PAGE + "\"}");
		long start = SystemClock.uptimeMillis();
		// Built directly rather than through StartApp, so it starts with the ad text just written
		// to settings; closing in under 2000 ms shows that a cached ad without a picture is not
		// held for the full ad time.
		LauncherActivity second = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		assertTrue(closedAt(second) - start < 2000);
	}

	/** Lets time pass in 20 ms steps until the ad's picture has come and its skip button shows. */
	private static void waitForAd(final Activity splash) {
		Backend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Each check moves the paused main looper on by 20 ms so the splash's delayed
				// tasks run; the skip button turning visible marks the ad as ready.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				return splash.findViewById(R.id.skip_imageview).getVisibility() == View.VISIBLE;
			}
		});
	}

	/** Lets time pass (StartApp.waitClosed's 100 ms steps) until the activity finishes; returns the time then. */
	private static long closedAt(Activity activity) {
		// The time is read after waitClosed has idled, so it is accurate only to that helper's 100
		// ms step.
		StartApp.waitClosed(activity);
		return SystemClock.uptimeMillis();
	}
}
