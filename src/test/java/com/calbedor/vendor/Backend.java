package com.calbedor.vendor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calbedor.stubserver.StubServer;

import java.io.IOException;
import java.util.concurrent.Callable;

/** Test helper: the stand-in server on this machine, reached through the JVM's proxy settings. */
public final class Backend {

	private Backend() {
	}

	/** Starts the stand-in server (once per class loader) and points http:// requests at it. */
	public static int start() throws IOException {
		int port = StubServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out");
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
