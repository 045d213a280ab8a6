package com.calbedor.vendor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calbedor.stubserver.StubServer;
import com.calbedor.vendor.constant.Const;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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

	/** One request straight to the server (POST when there is a body, with the session cookie if given); its text. */
	public static String fetch(String url, String body, String session) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		if (session != null) {
			conn.setRequestProperty("Cookie", Const.USER_SESSION_ID + "=" + session);
		}
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes(StandardCharsets.UTF_8));
			out.close();
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	/** An API path (e.g. "/order/state") asked straight at the server, which must succeed; its result object. */
	public static JsonObject call(String path, String body, String session) throws IOException {
		String text = fetch(Const.BASE_ADDRESS + "/atmtapi/api" + path, body, session);
		JsonObject env = JsonParser.parseString(text).getAsJsonObject();
		assertEquals(text, 0, env.get("returncode").getAsInt());
		return env.get("result").isJsonObject() ? env.getAsJsonObject("result") : new JsonObject();
	}
}
