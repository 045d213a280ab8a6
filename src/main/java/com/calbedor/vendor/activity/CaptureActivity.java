/*
 * Runs the barcode scanning screen: the camera opens only once the preview surface exists, then a
 * CaptureActivityHandler is created to drive decoding. onResume either opens the camera at once or
 * waits for surfaceCreated, and onPause stops the handler, closes the camera and releases the beep
 * player, so every resume starts fresh. handleDecode plays a beep and opens http or https results
 * in WebViewActivity.
 */
package com.calbedor.vendor.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.android.common.utils.ToastUtils;
import com.android.common.utils.VLog;
import com.calbedor.vendor.R;
import com.calbedor.vendor.ui.navigation.NavBarLayout;
import com.calbedor.vendor.utils.IntentUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zxing.camera.CameraManager;
import com.zxing.decoding.CaptureActivityHandler;
import com.zxing.decoding.InactivityTimer;
import com.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

/**
 * Description: <二维码>
 * 
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback,View.OnClickListener {
	private CaptureActivityHandler captureHandler;
	private ViewfinderView viewfinderView;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; onResume reads it to choose between
	 * opening the camera now and waiting for the callback.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer beepPlayer;
	private boolean playBeep;
	private boolean initialized;
	private static final float BEEP_VOLUME = 0.10f;

	@Override
	protected int getLayoutId() {
		return R.layout.camera;
	}

	@Override
	protected String getStatPVName() {
		return null;
	}

	@Override
	protected void initData(Bundle bundle) {
	}

	@Override
	protected void findView() {
		// CameraManager must be initialized before initCamera calls CameraManager.get().
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setTitle("二维码扫描") ;
	}

	@Override
	protected void onResume() {
		super.onResume();

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// Both are reset to null on each resume and passed as null when the decoding handler is
		// built.
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The beep is skipped in silent or vibrate ringer modes.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		initialized = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (captureHandler != null) {
			// The handler is stopped and nulled before the camera closes, so initCamera builds a
			// new one on the next resume.
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		CameraManager.get().closeDriver();
		if (beepPlayer != null) {
			// initBeepSound in onResume builds a new player.
			beepPlayer.release();
			beepPlayer = null;
		}
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepSound();
		String resultString = result.getText();
		VLog.e("CaptureActivityHandler", "resultString:" + resultString);
		// An empty result shows a failure toast, http or https links open in WebViewActivity, and
		// any other text gets only the beep.
		if (resultString.equals("")) {
			ToastUtils.showShortToast(this, "Scan failed!");
		} else if (resultString.startsWith("http://") || resultString.startsWith("https://")) {
			Bundle bundle = new Bundle();
			bundle.putString("URL",resultString);
			IntentUtils.activityJump(getApplicationContext(), WebViewActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK, bundle);
		}
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		// If the camera cannot be opened, a toast is shown and no decoding handler is created.
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			VLog.e("CaptureActivity", "openDriver failed:" + ioe);
			ToastUtils.showShortToast(this, "Camera unavailable!");
			return;
		} catch (RuntimeException e) {
			VLog.e("CaptureActivity", "openDriver failed:" + e);
			ToastUtils.showShortToast(this, "Camera unavailable!");
			return;
		}
		if (captureHandler == null) {
			captureHandler = new CaptureActivityHandler(CaptureActivity.this, decodeFormats,
			characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard makes sure only the first creation callback for a surface opens the camera.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return captureHandler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	private void initBeepSound() {
		if (playBeep && beepPlayer == null) {
			// Lets the hardware volume keys control the music stream the beep plays on while this
			// screen is shown.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			beepPlayer = new MediaPlayer();
			beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			beepPlayer.setOnCompletionListener(beepCompletionListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				beepPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				// Prepared synchronously so start() can play at once; if loading fails the player
				// is dropped and no beep plays.
				beepPlayer.prepare();
			} catch (IOException e) {
				beepPlayer = null;
			}
		}
	}

	private void playBeepSound() {
		if (playBeep && beepPlayer != null) {
			beepPlayer.start();
		}
	}

	private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds after each play so the next start() replays the beep from the beginning.
			mediaPlayer.seekTo(0);
		}
	};

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
	}
}
