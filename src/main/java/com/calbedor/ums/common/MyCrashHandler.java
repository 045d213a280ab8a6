/*
 * Records an uncaught exception as an ErrorInfo through ClientController and then kills the app's
 * process. The one shared instance needs init with a Context before any crash, since saving the
 * report passes that context on.
 */
package com.calbedor.ums.common;

import android.content.Context;
import android.os.Looper;

import com.calbedor.ums.controller.ClientController;
import com.calbedor.ums.objects.ErrorInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class MyCrashHandler implements Thread.UncaughtExceptionHandler {

	private static MyCrashHandler instance;
	private Context context;

	private MyCrashHandler() {

	}

	/**
	 * Lazily creates the single instance; synchronized so concurrent first calls cannot create
	 * two.
	 */
	public static synchronized MyCrashHandler getInstance() {

		if (instance == null)
			instance = new MyCrashHandler();
		return instance;
	}

	public void init(Context context) {

		this.context = context;
	}

	@Override
	public void uncaughtException(Thread thread, final Throwable ex) {

		LogUtil.printLog("UMS_MyCrashHandler_uncaughtException", "thread name: " + thread.getName());

		// Saving and killing run on a new thread that prepares its own Looper, so code there that
		// needs one can run. killProcess then ends the whole process, including the crashed
		// thread.
		new Thread() {
			@Override
			public void run() {
				super.run();

				Looper.prepare();
				saveCrashInfo(ex);
				terminateProcess();
				Looper.loop();
			}
		}.start();

	}

	private void saveCrashInfo(Throwable ex) {

		String errorinfo = this.stackTraceToString(ex);
		// Up to the first three newline-tab segments, the message and the top two frames, are
		// prefixed to the full trace as a head.
		String[] ss = errorinfo.split("\n\t");
		String headstring = "";
		for (int i = 0; i < Math.min(3, ss.length); i++)
			headstring += ss[i] + "\n\t";

		String stacktrace = headstring + errorinfo;
		ErrorInfo errorInfo = new ErrorInfo(context, stacktrace);
		ClientController.saveErrorInfo(context, errorInfo);
	}

	private void terminateProcess() {

		killProcess();
	}

	private void killProcess() {

		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private String stackTraceToString(Throwable throwable) {
		Writer writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		throwable.printStackTrace(pw);
		pw.close();
		return writer.toString();
	}

}
