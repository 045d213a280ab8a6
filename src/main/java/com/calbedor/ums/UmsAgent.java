/*
 * Static facade for an analytics agent. Public entry points validate their inputs and post
 * Runnables to the Handler of one background HandlerThread, where event, page, session and
 * client-data work runs in posting order. Static state such as sessionId, currentActivity,
 * reportPolicy and the two pending flags is read and written from those queued tasks. On the
 * worker, onResume picks the report policy from network availability, runs GetInfoFromFile once
 * after coming online and refreshes the session; a new session queues client-data upload. Data
 * that is not sent is cached through saveInfoToFile and uploaded later by uploadLog.
 */
package com.calbedor.ums;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;

import com.calbedor.ums.common.AssembJSONObj;
import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.FileUtil;
import com.calbedor.ums.common.MyCrashHandler;
import com.calbedor.ums.common.NetworkUitlity;
import com.calbedor.ums.common.UmsConstants;
import com.calbedor.ums.controller.ActivityController;
import com.calbedor.ums.controller.EventController;
import com.calbedor.ums.dao.GetInfoFromFile;
import com.calbedor.ums.dao.SaveInfo;
import com.calbedor.ums.objects.MyMessage;
import com.calbedor.ums.objects.PostObjActivity;
import com.calbedor.ums.objects.PostObjEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.ParseException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <根据设置参数，封装需要发送的数据></>
 * 
 * 
 */
public class UmsAgent {
	/**
	 * Replaced by refreshSession whenever the gap since the saved session time exceeds
	 * kContinueSessionMillis.
	 */
	private static String sessionId = null;				// 会话ID
	/**
	 * Written by onActivity and onResumeInternal on the worker thread.
	 */
	private static String currentActivity = null;		// 当前活动界面名
	private static Handler handler;						// 带Looper的线程执行发送消息
	/**
	 * handler is declared above with no initializer, so the assignment made in this constructor
	 * during class initialization is not overwritten.
	 */
	private static UmsAgent instance = new UmsAgent(); 	// 单例，创建时启动发送线程
	/**
	 * Holds only 0 or 1, because setDefaultReportPolicy ignores any other value.
	 */
	private static int reportPolicy = 0; 				// 当前上报策略
	/**
	 * Set to true whenever a resume finds no network, so that the next online resume loads the
	 * cache again.
	 */
	private static boolean needLoadCachedFile = true;   // 是否需要处理缓存文件
	/**
	 * postClientInfo runs only while this flag is true and clears it afterwards, giving one
	 * attempt per new session.
	 */
	private static boolean clientDataPending = true;    // 客户端数据发送
	public static boolean isPostFile = true;             // OnResumeTask: 是否需要上传缓存文件


	/**
	 * 传入发送目的地址，使用该发送地址
	 */
	public static void setBaseURL(String baseUrl) {
		// preUrl is prefixed to uploadUrl and clientDataUrl when the upload URLs are built below.
		UmsConstants.preUrl = baseUrl;
	}
	
	/**
	 * 周期的时间可自动设置，测试时可设置较短时间来区分
	 */
	public static void setSessionContinueMillis(long time) {
		// Zero or negative values are ignored; refreshSession compares elapsed milliseconds
		// against this threshold.
		if(time > 0) {
			UmsConstants.kContinueSessionMillis = time;
		}
	}
	
	/**
	 * One worker thread is created, and every Runnable posted to its Handler runs on it
	 * sequentially in posting order.
	 */
	private UmsAgent() {
		HandlerThread handlerThread = new HandlerThread("UmsAgent");
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());
	}

	/**
	 * 获取信息
	 */
	public static UmsAgent getUmsAgent() {
		return instance;
	}

	/**
	 * 绑定用户标识符并缓存该条信息，返回缓存的标识符
	 */
	public static String bindUserIdentifier(Context context, String item) {
		// "0" is returned when there is no context; otherwise the value is read back after storing
		// it.
		String userId = "0";
		if (context == null) {
			return userId;
		}
		String key=context.getPackageName();
		SharedPreferences p = context.getSharedPreferences(
					"ums_agent_online_setting_"+key,
					Context.MODE_PRIVATE);
		// commit writes synchronously, so the read-back below sees the new value.
		p.edit().putString("identifier", item).commit();
		CommonUtil.bindUserIdentifier(context, item); // ClientDataInfo/ErrorInfo read UMS_Online_Setting
		// Passing a null item to putString removes the key, so in that case "0" comes back.
		userId = p.getString("identifier", "0");
		return userId;
	}	
	
	
	/**
	 * 监控程序是否出现堆栈异常;又CrashHandler回调进行的处理
	 */
	public static void onError(final Context context){
		// The Thread object is never started; the Handler only calls its run method on the worker
		// thread. That call installs the crash handler as the default handler for uncaught
		// exceptions on all threads.
		Thread insertThread = new Thread(new Runnable(){
			public void run(){
				MyCrashHandler crashHandler = MyCrashHandler.getInstance();
				crashHandler.init(context.getApplicationContext());
				Thread.setDefaultUncaughtExceptionHandler(crashHandler);
			}
		});
		handler.post(insertThread);
	}

	
	/**
	 * 错误日志，会话日志等信息，需用到缓存方式
	 */
	public static void saveInfoToFile(String name, JSONObject insertData, Context context){
		// The record is wrapped in a one-element array under the given name, e.g.
		// {"clientData":[{...}]}, and SaveInfo then writes it on the worker thread.
		JSONArray newdata=new JSONArray(); 
		try {
			newdata.put(0, insertData);
			if (handler!=null) {
				JSONObject postInfos=new JSONObject();
				postInfos.put(name, newdata);
				handler.post(new SaveInfo(context, postInfos));
			}
			else {
				// Without a handler the record is dropped, and only a log line is written.
				CommonUtil.printLog(CommonUtil.getActivityName(context), "handler--null");
			}

		} catch (JSONException e) {
			CommonUtil.printLog("UMS_saveInfoToFile_error",CommonUtil.getActivityName(context),e);
			e.printStackTrace();
		}
	}	
	/**
	 * 记录非页面的事件操作，包括点击动作等使用此方法
	 * 
	 */
	private static void onEvent(Context context, String event, String eventLabel) {
		// Runs on the worker thread; a fresh worker is created only if handler is null.
		if (handler==null) {
			HandlerThread handlerThread = new HandlerThread("UmsAgent");
			handlerThread.start();
			handler = new Handler(handlerThread.getLooper());
		}
		EventController.postEventInfo(handler, context, new PostObjEvent(event, eventLabel, context));
	}
	
	/**
	 * 记录非页面的事件操作，包括点击动作等使用此方法
	 * 支持添加自定义附加属性
	 */
	private static void onEventWithMap(Context context, String eventId, String eventLabel, HashMap<String,String> map) {
		if (handler==null) {
			HandlerThread handlerThread = new HandlerThread("UmsAgent");
			handlerThread.start();
			handler = new Handler(handlerThread.getLooper());
		}
		EventController.postEventInfo(handler, context, new PostObjEvent(eventId, eventLabel, map, context));
	}
	/**
	 * 
	 * 客户端上传信息
	 */
	public static void postClientData(final Context context) {
		// Nothing is queued when there is no context.
		if (context == null) {
			return;
		}
		Runnable postClientDataRunnable = new Runnable() {
			public void run() {
				postClientInfo(context);
			}

		};
		handler.post(postClientDataRunnable);
	}
	/**
	 * 记录非页面的事件操作，包括点击动作等使用此方法
	 * 
	 */
	public static void postEvent(final Context context, final String eventId, final String eventLabel) {
		if (context == null) {
			return;
		}

		// An empty or null id is rejected with a log line, and nothing is queued.
		if (eventId == null || "".equals(eventId)) {
			CommonUtil.printLog("UMS_postEvent_error", "eventid is not Null!!!");
			return;
		}

		if (eventLabel == null || "".equals(eventLabel)) {
			CommonUtil.printLog("UMS_postEvent_error", "activity is not Null!!!");
			return;
		}
		if (handler==null) {
			HandlerThread handlerThread = new HandlerThread("UmsAgent");
			handlerThread.start();
			handler = new Handler(handlerThread.getLooper());
		}
		// The task runs onEvent on the worker, and onEvent passes the same handler on to
		// EventController.
		Runnable postEventInfo = new Runnable() {
			public void run() {
				CommonUtil.printLog("UMS_postEvent", "Entry onEvent");
				onEvent(context, eventId, eventLabel);
	        }
		};
		handler.post(postEventInfo);
	}
	
	/**
	 * 记录非页面的事件操作，包括点击动作等使用此方法
	 * 支持自定义一些参数
	 * 
	 */
	public static void postEvent(final Context context, final String eventId,
			final String eventLabel, final HashMap<String,String> map) {
		if (context == null) {
			return;
		}

		if (eventId == null || "".equals(eventId)) {
			CommonUtil.printLog("UMS_postEvent_error", "eventid is not Null!!!");
			return;
		}

		if (eventLabel == null || "".equals(eventLabel)) {
			CommonUtil.printLog("UMS_postEvent_error", "activity is not Null!!!");
			return;
		}
		
		// An empty map is rejected; callers with no extra attributes should use the map-less
		// overload.
		if(map.isEmpty()) { // 判断是否为空
			CommonUtil.printLog("UMS_postEvent_error", "自定义参数 map is not Null!!!");
			return;
		}

		if (handler==null) {
			HandlerThread handlerThread = new HandlerThread("UmsAgent");
			handlerThread.start();
			handler = new Handler(handlerThread.getLooper());
		}
		Runnable postEventInfo = new Runnable(){
			public void run() {
	        	onEventWithMap(context, eventId, eventLabel, map);
	        }
		};
		handler.post(postEventInfo);
	}
	
	/**
	 * 记录非页面的事件操作，包括点击动作等使用此方法
	 * 支持自定义一些参数
	 * 
	 */
	public static void postEventBegin(final Context context, final String eventId,
			final String activity, final HashMap<String,String> map) {
		if (context == null) {
			return;
		}

		if (eventId == null || "".equals(eventId)) {
			CommonUtil.printLog("UMS_postEventBegin_error", "eventid is not Null!!!");
			return;
		}

		if (activity == null || "".equals(activity)) {
			CommonUtil.printLog("UMS_postEventBegin_error", "activity is not Null!!!");
			return;
		}
		
		if(map.isEmpty()) { // 判断是否为空
			CommonUtil.printLog("UMS_postEventBegin_error", "自定义参数 map is not Null!!!");
			return;
		}

		if (handler==null) {
			HandlerThread handlerThread = new HandlerThread("UmsAgent");
			handlerThread.start();
			handler = new Handler(handlerThread.getLooper());
		}
		Runnable postEventInfo = new Runnable(){
			public void run() {
	        	// The start time is handed to EventController together with the attributes, to be
	        	// reported later.
	        	EventController.recordStartTime(handler, context,eventId, activity, map);
	        }
		};
		handler.post(postEventInfo);
	}
	
	/**
	 * 记录事件开始时间，不带自定义参数；postEventEnd时上报该事件
	 */
	public static void postEventBegin(final Context context, final String eventId,
			final String activity) {
		if (context == null) {
			return;
		}

		if (eventId == null || "".equals(eventId)) {
			CommonUtil.printLog("UMS_postEventBegin_error", "eventid is not Null!!!");
			return;
		}

		if (activity == null || "".equals(activity)) {
			CommonUtil.printLog("UMS_postEventBegin_error", "activity is not Null!!!");
			return;
		}

		if (handler==null) {
			HandlerThread handlerThread = new HandlerThread("UmsAgent");
			handlerThread.start();
			handler = new Handler(handlerThread.getLooper());
		}
		Runnable postEventInfo = new Runnable(){
			public void run() {
	        	// This overload passes a null map to EventController.
	        	EventController.recordStartTime(handler, context, eventId, activity, null);
	        }
		};
		handler.post(postEventInfo);
	}
	
	/**
	 * 记录非页面的事件操作，包括点击动作等使用此方法
	 * 
	 */
	public static void postEventEnd(final Context context, final String eventId,final String activity) {
		if (context == null) {
			return;
		}

		if (eventId == null || "".equals(eventId)) {
			CommonUtil.printLog("UMS_postEventEnd_error", "eventid is not Null!!!");
			return;
		}
		if (activity == null || "".equals(activity)) {
			CommonUtil.printLog("UMS_postEventEnd_error", "activity is not Null!!!");
			return;
		}

		if (handler==null) {
			HandlerThread handlerThread = new HandlerThread("UmsAgent");
			handlerThread.start();
			handler = new Handler(handlerThread.getLooper());
		}
		Runnable postEventInfo = new Runnable(){
			public void run() {
	        	// onEventEnd builds the same PostObjEvent as the map-less postEvent does, with the
	        	// activity used as the label.
	        	onEventEnd(context, eventId, activity);
	        }
		};
		handler.post(postEventInfo);
		
	}
	
	private static void onEventEnd(Context context, String eventId, String activity){
		if (handler==null) {
			HandlerThread handlerThread = new HandlerThread("UmsAgent");
			handlerThread.start();
			handler = new Handler(handlerThread.getLooper());
		}
		EventController.postEventInfo(handler, context, new PostObjEvent(eventId, activity, context));
	}
	
	/**
	 * 追踪页面启动的时间
	 * 
	 */
	public static void startTracPage(final Context context, final String activity) {
		if (context == null) {
			return;
		}

		if (activity == null || "".equals(activity)) {
			CommonUtil.printLog("UMS_startTracPage_error","activity is not Null!!!");
			return;
		}
		Runnable startTracRunnable=new Runnable(){
			public void run() {
	        	// The static handler field is read when the task runs, not when it is posted.
	        	ActivityController.recordStartTime(handler, context, activity);
	        }
		};
		if (handler==null) {
			HandlerThread handlerThread = new HandlerThread("UmsAgent");
			handlerThread.start();
			handler = new Handler(handlerThread.getLooper());
		}
		handler.post(startTracRunnable);
	}
	
	/**
	 * 页面浏览的操作；支持各个Activity上设置各个不同的属性，记录页面之间的跳转等:一定获取的是当前的activity
	 */
	public static void endTracPage(final Context context, final String activity) {
		if (context == null) {
			return;
		}

		if (activity == null || "".equals(activity)) {
			CommonUtil.printLog("UMS_endTracPage_error", "activity is not Null!!!");
			return;
		}
		Runnable endTracRunnable=new Runnable(){
			public void run() {
	        	// onActivity records this page as current before reporting it through
	        	// ActivityController.
	        	onActivity(context, activity);
	        }
		};
		if (handler==null) {
			HandlerThread handlerThread = new HandlerThread("UmsAgent");
			handlerThread.start();
			handler = new Handler(handlerThread.getLooper());
		}
		handler.post(endTracRunnable);
	}
	
	/**
	 * 立即上传缓存数据，在发送线程中有网络情况下提交;手动提交
	 */
	public static void uploadLog(final Context context) {
		if (context == null) {
			return;
		}
		Runnable uploadLogRunnable=new Runnable(){
			public void run() {
	        	uploadCachedLog(context);
	        }
		};
		if (handler==null) {
			HandlerThread handlerThread = new HandlerThread("UmsAgent");
			handlerThread.start();
			handler = new Handler(handlerThread.getLooper());
		}
		handler.post(uploadLogRunnable);
	}	
	
	
	
	private static void uploadCachedLog(Context context){
		// The cache file lives in the app's private files directory and is named after the package.
		File dataFile=new File(FileUtil.getLogFileNameFull(context));
		// If there is no cache file, nothing is read or sent; only a log line is written.
		if (dataFile.exists()) {
			try {
				// When offline the file is left in place, so a later call can upload it.
				boolean isNetOK=CommonUtil.isNetworkAvailable(context);
				if (isNetOK) {
					FileInputStream cachedInputStream = new FileInputStream(dataFile);
					StringBuffer CachedMessage=new StringBuffer();
					// The whole file is read into memory in 4 KB chunks and sent as a single
					// request body.
					byte[] cache = new byte[4096];
					int count = 0;
					ByteArrayOutputStream cachedBytes = new ByteArrayOutputStream();
					while((count = cachedInputStream.read(cache)) != -1){
						cachedBytes.write(cache, 0, count);
					}
					cachedInputStream.close();
					// ByteArrayOutputStream.toString decodes the bytes using the platform default
					// charset.
					CachedMessage.append(cachedBytes.toString());
					String url=UmsConstants.preUrl+UmsConstants.uploadUrl;
					MyMessage msg = NetworkUitlity.post(url, "" + CachedMessage);
					// The file is deleted only after a successful post, so a failed upload keeps
					// the data for another attempt.
					if (msg.isFlag()) {
						if (dataFile.delete()) {
							CommonUtil.printLog("UMS_uploadAllLog_delete:", "OK");
						} else {
							CommonUtil.printLog("UMS_uploadAllLog_delete:", "error!");
						}
					} else {
						CommonUtil.printLog("UMS_uploadAllLog_uploadError", "uploadLog Error");
					}
				}else{
					CommonUtil.printLog("UMS_uploadAllLog_NetworkError", "Network, not work");
				}
			} catch (Exception e) {
				CommonUtil.printLog("UMS_uploadAllLog_Exception", "Exception",e);
			}
		}else {
			CommonUtil.printLog("UMS_uploadAllLog",dataFile.getAbsolutePath() + " is not exist. no data to upload.");
		}
		
	}
	
	private static void onActivity(Context context, String activity) {
		if (handler==null) {
			HandlerThread handlerThread = new HandlerThread("UmsAgent");
			handlerThread.start();
			handler = new Handler(handlerThread.getLooper());
		}
		currentActivity = activity;
		// The activity name is passed both inside PostObjActivity and as a separate argument.
		ActivityController.postActivity(handler, context, new PostObjActivity(activity, context), activity);
	}

	/**
	 * 应用最小化或退出时，都会执行该方法
	 */
	public static void onStop(final Context context) {
		if(context != null) {
			Runnable postOnStopinfoRunnable = new Runnable() {
				public void run() {
					onStopInfo(context);
				}
			};

			// The log line below is written on the caller's thread, usually before the queued task
			// has run.
			handler.post(postOnStopinfoRunnable);
			CommonUtil.printLog("UMS_onStop", "onStop is done!");
		}
	}

	private static void onStopInfo(Context context){
		// 此处无需任何操作
	}
	
	/**
	 * 应用进入后台运行时，保存会话时间
	 */
	public static void onPause(final Context context) {
		if (context == null)
			return;
		CommonUtil.printLog("UMS_onPause", "onPause is begin!");
		Runnable postOnPauseinfoRunnable = new Runnable() {
			public void run() {
				onPauseInternal(context);
			}
		};
		
		// Queuing the save keeps it ordered with the resume tasks on the same worker.
		handler.post(postOnPauseinfoRunnable);

	}

	private static void onPauseInternal(Context context) {
		CommonUtil.saveSessionTime(context); //保存离开时间
	
		CommonUtil.printLog("UMS_onPause", "onPause is end!");
	}
	
	/**
	 * 应用进入前台运行时，处理需要加载缓存文件，和其它异步任务
	 */
	public static void onResume(final Context context) {
		// This log line is written even when the context is null.
		CommonUtil.printLog("UMS_onResume", "onResume is begin!");
		if (context == null)
			return;
		Runnable postOnResumeinfoRunnable = new Runnable() {
			public void run() {
				onResumeInternal(context);
			}
		};
		handler.post(postOnResumeinfoRunnable);
	}
	
	private static void onResumeInternal(Context context){
		boolean isNetOK = CommonUtil.isNetworkAvailable(context);
		// Offline, policy 0 stores data locally only, and the cache is marked to be loaded on the
		// next online resume.
		if(!isNetOK) {
			// 仅存储数据
			setDefaultReportPolicy(context, 0);
			needLoadCachedFile = true;
		} else {
			setDefaultReportPolicy(context, 1);
			// 处理之前缓存数据
			if(needLoadCachedFile) {
				Thread cachedThread = new GetInfoFromFile(context);
				// run is called directly, so GetInfoFromFile's work happens synchronously on this
				// worker before the session is refreshed.
				cachedThread.run();
				// Clearing the flag afterwards limits cache loading to once per offline-to-online
				// change; its initial value makes the first online resume load the cache.
				needLoadCachedFile = false;
			}
		}
		try {
			currentActivity = CommonUtil.getActivityName(context);
			boolean isCreateNewSession = refreshSession(context);
			if(isCreateNewSession) { // 是否创建新Session时，处理客户端信息
				clientDataPending = true;
				// postClientData queues onto the same worker, so the upload runs after this task
				// has finished.
				postClientData(context);
			}
			// The time is saved after refreshSession, so the refresh compares against the
			// previously saved time.
			CommonUtil.saveSessionTime(context); //保存开始时间
		} catch (Exception e) {
			// Exceptions are only printed, so a failed refresh does not stop the resume task.
			e.printStackTrace();
		}
		CommonUtil.printLog("UMS_onResume", "onResume is end!");
	}

	/**
	 * 判断刷新session
	 */
	private static boolean refreshSession(Context context) {
		boolean isUpdate = false;
		long currenttime = System.currentTimeMillis();

		SharedPreferences sp = context.getSharedPreferences(
				"UMS_session_ID_savetime", Context.MODE_PRIVATE);
		// If no time has been saved, the default is the current time, so the first call sees a gap
		// of 0 and creates no session.
		long session_save_time = sp.getLong("session_save_time",currenttime);

		// For example, with a threshold of 30000 ms, a saved time of 100000 and a current time of
		// 140000, the gap is 40000 > 30000, so a new session is created.
		if (currenttime - session_save_time > UmsConstants.kContinueSessionMillis) {
			try {
				CommonUtil.printLog("UMS_isCreateNewSessionID", "---生成新Sessionid-----------------");
				sessionId = CommonUtil.generateSession(context);
				CommonUtil.printLog("UMS_isCreateNewSessionID_sessionid", sessionId);
				CommonUtil.printLog("UMS_isCreateNewSessionID_currenttime", String.valueOf(currenttime));
				CommonUtil.printLog("UMS_isCreateNewSessionID_session_save_time", String.valueOf(session_save_time));
				isUpdate = true;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return isUpdate;
	}

	public static void setDefaultReportPolicy(Context context,int reportType) {
		CommonUtil.printLog("reportType", reportType + "");
		// Values other than 0 and 1 are only logged and leave every setting unchanged.
		if (reportType == 0
				|| reportType == 1) {
			reportPolicy = reportType;
			String packageName = context.getPackageName();
			SharedPreferences oSharedPreferences = context.getSharedPreferences(
					"ums_agent_online_setting_" + packageName, Context.MODE_PRIVATE);
			// The shared mutex serializes this write with other writers of the online
			// configuration.
			synchronized (UmsConstants.saveOnlineConfigMutex) {
				oSharedPreferences.edit().putInt("ums_local_report_policy", reportType).commit();
			}
			// The policy is stored both in this preference file and through CommonUtil;
			// postClientInfo reads it back through getReportPolicyMode.
			CommonUtil.setReportPolicyMode(context, reportType); // read by getReportPolicyMode
		}
	}

	/**
	 * 测试模式，用于调试；不赋值正常使用
	 */
	public static void setDebug(boolean debug, String debugUrl) {
		UmsConstants.setDebugMode(debug, debugUrl);
	}

	/*
	 * 客户端上传需要上传的数据；上传失败或不满足上传条件时进行缓存
	 */

	private static void postClientInfo(Context context) {
		// The flag check makes repeated queued calls send client data only once per new session.
		if(!clientDataPending)
			return;

		JSONObject clientData = AssembJSONObj.getClientDataJSONObject(context);
		boolean ClientDataFlag = (1 == CommonUtil
				.getReportPolicyMode(context));
		// Sending requires policy 1 and an available network; the non-short-circuit & evaluates
		// isNetworkAvailable even when the policy is 0.
		if (ClientDataFlag & CommonUtil.isNetworkAvailable(context)) {
			String url = UmsConstants.preUrl + UmsConstants.clientDataUrl;
			MyMessage msg = NetworkUitlity.post(url, clientData.toString());
			if (!msg.isFlag()) {
				// On a failed post, the data is cached under the same "clientData" key that the
				// offline branch uses.
				saveInfoToFile("clientData", clientData, context); // 上传客户端数据错误，进行缓存
				CommonUtil.printLog("UMS_postClientDatas_error", msg.getMsg());
			}
		} else {
			// 网络错误或默认使用策略(本地)
			saveInfoToFile("clientData", clientData, context);
		}
		// The flag is cleared whatever the outcome, so a failure leaves the data cached rather
		// than retrying it here.
		clientDataPending = false;
	}

}
