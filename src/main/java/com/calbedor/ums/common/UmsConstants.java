/*
 * Holds the SDK's shared settings as static fields: the server base URL and endpoint paths,
 * post-type labels, a session interval, and the short field-name strings. setDebugMode switches
 * the endpoints and field names together between compact codes and readable names with "_debug"
 * scripts. Any value read before a call to setDebugMode may differ from one read after it. None of
 * the fields is synchronized; saveOnlineConfigMutex is provided as a shared lock object.
 */
package com.calbedor.ums.common;

/**
 * 常量定义类
 * 
 */
public class UmsConstants {

	public static final String TYPE_POST_ACTIVITY_INFO = "activityInfo";
	public static final String TYPE_POST_CLIENT_DATA = "clientData";
	public static final String TYPE_POST_EVENT_INFO = "eventInfo";
	public static final String TYPE_POST_ERROR_INFO = "errorInfo";
	public static final String UMS_VERSION = "2.4.1";
	/**
	 * This is false at startup and changes only when setDebugMode is called.
	 */
	public static boolean DebugMode = false;
	public static String preUrl = "http://stats.example/";
	/**
	 * 30*1000 milliseconds equals 30 seconds.
	 */
	public static long kContinueSessionMillis = 30*1000;
	
	//保存online的互斥对象
	public static Object saveOnlineConfigMutex = new Object();
	/**
	 * These are script names relative to preUrl, and setDebugMode swaps each one for its
	 * "_debug.php" variant.
	 */
	public static String eventUrl = "pv_event.php";
	public static String clientDataUrl = "pv_clientdata.php";
	public static String activityUrl = "pv_activity.php";
	public static String uploadUrl = "pv_upload.php";
	public static String errorUrl = "pv_error.php";

	/**
	 * These three paths start with a slash, and setDebugMode never changes them, so they are the
	 * same in both modes.
	 */
	public static String updataUrl = "/ums/getApplicationUpdate";
	public static String onlineConfigUrl = "/ums/getOnlineConfiguration";
	public static String tagUser = "/ums/postTag";

	public static boolean clientLocation = false;
	
	/**
	 * These are the release-mode field names: digits for the first nine fields and short letter
	 * codes for the rest, with stacktrace using the two-letter "un". The else branch of
	 * setDebugMode repeats every value, so an edit here must also be made there.
	 */
	public static String appkey = "1";
	public static String channelid = "2";
	public static String deviceid = "3";
	public static String sessionid = "4";
	public static String version = "5";
	public static String starttime = "6";
	public static String endtime = "7";
	public static String activity = "8";
	public static String eventid = "9";
	public static String custargv1 =  "o";
	public static String custargv2 = "p";
	public static String custargv3 = "q";
	public static String custargv4 = "r";
	public static String custargv5 = "s";
	public static String custargv6 = "t";
	public static String custargv7 = "u";
	public static String custargv8 = "v";
	public static String custargv9 = "w";
	public static String custargv10 = "x";
	public static String resolution = "a";
	public static String devicename = "b";
	public static String platform = "c";
	public static String os_version = "d";
	public static String language = "e";
	public static String network = "f";
	public static String userid = "g";
	public static String stacktrace = "un";
	public static String uploadtime = "i";
	public static String latitude = "j";
	public static String longitude = "k";
	public static String messageid = "l";
	public static String subdeviceid = "m";
	public static String sdk_version = "n";
	
	/**
	 * These start empty, and setDebugMode does not change them in either mode.
	 */
	public static String autoshareDeviceid = "";
	public static String autoshareSubDeviceId = "";
	
	/**
	 * Both branches assign preUrl from url, so the base URL is replaced on every call in either
	 * mode. clientLocation, kContinueSessionMillis and the slash-prefixed paths keep their current
	 * values.
	 */
	public static void setDebugMode(boolean debug, String url){
		if(debug){
			DebugMode = true;
			preUrl = url;
			eventUrl = "pv_event_debug.php";
			clientDataUrl = "pv_clientdata_debug.php";
			activityUrl = "pv_activity_debug.php";
			uploadUrl = "pv_upload_debug.php";
			errorUrl = "pv_error_debug.php";
			
			// Debug keys are the field names spelled out, so custargv1 becomes "custargv1" instead
			// of "o" and stacktrace becomes "stacktrace" instead of "un".
			appkey = "appkey";
			channelid = "channelid";
			deviceid = "deviceid";
			sessionid = "sessionid";
			version = "version";
			starttime = "starttime";
			endtime = "endtime";
			activity = "activity";
			eventid = "eventid";
			custargv1 =  "custargv1";
			custargv2 = "custargv2";
			custargv3 = "custargv3";
			custargv4 = "custargv4";
			custargv5 = "custargv5";
			custargv6 = "custargv6";
			custargv7 = "custargv7";
			custargv8 = "custargv8";
			custargv9 = "custargv9";
			custargv10 = "custargv10";
			resolution = "resolution";
			devicename = "devicename";
			platform = "platform";
			os_version = "os_version";
			language = "language";
			network = "network";
			userid = "userid";
			stacktrace = "stacktrace";
			uploadtime = "uploadtime";
			latitude = "latitude";
			longitude = "longitude";
			messageid = "messageid";
			subdeviceid = "subdeviceid";
			sdk_version = "sdk_version";
		}else{
			// This restores the same values declared above, so the release defaults are written in
			// two places and must be kept identical.
			DebugMode = false;
			preUrl = url;
			eventUrl = "pv_event.php";
			clientDataUrl = "pv_clientdata.php";
			activityUrl = "pv_activity.php";
			uploadUrl = "pv_upload.php";
			errorUrl = "pv_error.php";
			
			appkey = "1";
			channelid = "2";
			deviceid = "3";
			sessionid = "4";
			version = "5";
			starttime = "6";
			endtime = "7";
			activity = "8";
			eventid = "9";
			custargv1 =  "o";
			custargv2 = "p";
			custargv3 = "q";
			custargv4 = "r";
			custargv5 = "s";
			custargv6 = "t";
			custargv7 = "u";
			custargv8 = "v";
			custargv9 = "w";
			custargv10 = "x";
			resolution = "a";
			devicename = "b";
			platform = "c";
			os_version = "d";
			language = "e";
			network = "f";
			userid = "g";
			stacktrace = "un";
			uploadtime = "i";
			latitude = "j";
			longitude = "k";
			messageid = "l";
			subdeviceid = "m";
			sdk_version = "n";
		}
	}
}
