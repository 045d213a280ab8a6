/*
 * Tests the QR scanner. A PNG is drawn with ZXing's writer, the zxing.camera.frame system property
 * points at it, and CaptureActivity is started. scan fires the preview surface's callbacks by hand
 * and runs the main looper. setUp gives each MediaPlayer a 300 ms length and records every player
 * created, so a test can read the beep player's state: STARTED after a code is read, PREPARED when
 * nothing was decoded. A decoded web address must open WebViewActivity with it as the URL extra.
 */
package com.calbedor.vendor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calbedor.vendor.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** The QR scanner, started as a declared screen; the camera stand-in reads its frame from an image file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Every player created during the test, in creation order; the tests look at the first.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// 300 ms duration and no preparation delay, so prepare finishes at once.
				return new ShadowMediaPlayer.MediaInfo(300, 0);
			}
		});
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(player);
			}
		});
	}

	/** A PNG frame holding a QR code of the text, or a blank frame when text is null. */
	private File frame(String text) throws Exception {
		int size = 300;
		// new BitMatrix(size) is a 300 by 300 matrix with every bit clear, which gives an
		// all-white frame; the writer's matrix is drawn at the same 300-pixel size.
		BitMatrix matrix = text == null ? new BitMatrix(size) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				// Set bits become black pixels and clear bits white, so the image reads like a
				// printed code.
				image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		File file = tmp.newFile();
		ImageIO.write(image, "png", file);
		return file;
	}

	/** Opens the scanner on this frame, lets the preview surface come up and scans for a second. */
	private void scan(File frame) {
		// Set before the activity is built, so every later read of the property during this scan
		// sees this file.
		System.setProperty("zxing.camera.frame", frame.getPath());
		CaptureActivity activity = Robolectric.setupActivity(CaptureActivity.class);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.preview_view))
				.getFakeSurfaceHolder();
		// Iterates over a copy, so a callback that adds or removes callbacks does not disturb the
		// loop.
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		// Runs the work posted to the main looper, where a decode result is handled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void webAddressInTheCodeBeepsAndOpensThePage() throws Exception {
		String url = "https://m.carservice.example/activity/spring.html";
		scan(frame(url));

		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(url, next.getBundleExtra("BUNDLE").getString("URL"));
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
	}

	@Test
	public void frameWithoutACodeDecodesNothing() throws Exception {
		scan(frame(null));
		// Lets a second of looper time pass, giving the scanner repeated tries on the blank frame
		// before the test asserts that nothing opened.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// PREPARED rather than STARTED: the beep player was made ready but never played.
		assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(players.get(0)).getState());
	}
}
