/*
 * Builds one event record for reporting, with identity fields from CommonUtil plus up to ten
 * custom arguments. One constructor drains arguments saved earlier in a preferences file named
 * after the activity and event, including the start time, and then clears that file. The other
 * takes the arguments from a caller's map and sets no start or end time. Both parse keys of the
 * form name#index and route each value to the field for that index; the getters and setters then
 * only read or overwrite fields.
 */
package com.calbedor.ums.objects;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbedor.ums.common.CommonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PostObjEvent {

	private String appkey;
	private String version;
	private String channelid;
	private String eventid;
	private String activity;
	private String sessionid;
	private String deviceid;
	private String starttime;
	private String endtime;
	/**
	 * custargv1 to custargv10 hold argument values by index, and any index with no matching entry
	 * stays null.
	 */
	private String custargv1;

	private String custargv2;
	private String custargv3;
	private String custargv4;
	private String custargv5;
	private String custargv6;
	private String custargv7;
	private String custargv8;
	private String custargv9;
	private String custargv10;

	/**
	 * Reads the saved arguments for this activity and event, then deletes them. A second
	 * construction for the same pair finds an empty file and leaves the start time, end time and
	 * all arguments null.
	 */
	public PostObjEvent(String eventID, String visitActivity, Context c) {

		appkey = CommonUtil.getAppKey(c);
		version = CommonUtil.getVersion(c);
		channelid = CommonUtil.getChannelId(c);
		eventid = eventID;
		activity = visitActivity;
		sessionid = CommonUtil.getSessionID(c);
		deviceid = CommonUtil.getDeviceID(c);
		// stored arguments are keyed as "<name>#<index>"; index 0 holds the start time
		SharedPreferences spr = c.getSharedPreferences("UMS_" + activity
				+ eventid, Context.MODE_PRIVATE);
		HashMap<String, String> map = (HashMap<String, String>) spr.getAll();
		Iterator<Map.Entry<String, String>> ite = map.entrySet().iterator();
		while (ite.hasNext()) {
			Map.Entry<String, String> entry = ite.next();
			String key = entry.getKey();
			String val = entry.getValue();
			int pos= 0;
			// A key with no '#' gives -1 and a '#' at position 0 gives 0, so both are skipped. For
			// example, "color#3" gives 5, and the suffix "3" sends the value to custargv3.
			pos = key.indexOf('#'); 
			if(pos>0)
			{
				try
				{
					switch (Integer.parseInt(key.substring(pos + 1))) {
					case 0:
						starttime = val;
						// The end time is taken only when the index-0 entry is found, so without
						// that entry both times stay null.
						endtime = CommonUtil.getTime();
						break;
					case 1:
						custargv1 = val;
						break;

					case 2:
						custargv2 = val;
						break;
					case 3:
						custargv3 = val;
						break;
					case 4:
						custargv4 = val;
						break;
					case 5:
						custargv5 = val;
						break;
					case 6:
						custargv6 = val;
						break;
					case 7:
						custargv7 = val;
						break;
					case 8:
						custargv8 = val;
						break;
					case 9:
						custargv9 = val;
						break;
					case 10:
						custargv10 = val;
						break;
					// Indexes above 10 or below 0 are ignored without logging.
					default:
						break;
					}

				}
				catch(NumberFormatException ne)
				{
					CommonUtil.printLog("UMS_PostObjectEvent", "参数索引转换错误，#后存在非数字字符", ne);
				}
				catch(Exception ce)
				{
					CommonUtil.printLog("UMS_PostObjectEvent_error", "未知错误", ce);
				}
			}
			
		}
		// commit() writes the cleared file synchronously before the constructor returns.
		spr.edit().clear().commit();

	}

	/**
	 * Takes the arguments from the caller's map instead of preferences and does not change the
	 * map. There is no case 0, so the start and end time stay null.
	 */
	public PostObjEvent(String eventID, String visitActivity,
			HashMap<String, String> map, Context c) {

		appkey = CommonUtil.getAppKey(c);
		version = CommonUtil.getVersion(c);
		channelid = CommonUtil.getChannelId(c);
		eventid = eventID;
		activity = visitActivity;
		sessionid = CommonUtil.getSessionID(c);
		deviceid = CommonUtil.getDeviceID(c);

		Iterator<Map.Entry<String, String>> ite = map.entrySet().iterator();
		while (ite.hasNext()) {
			Map.Entry<String, String> entry = ite.next();
			String key = entry.getKey();
			String val = entry.getValue();
			int pos = key.indexOf('#'); 
			if(pos>0)
			{
				try
				{
					// If two keys share an index, the one seen last wins, and HashMap iteration
					// order is unspecified.
					switch (Integer.parseInt(key.substring(pos + 1))) {
					case 1:
						custargv1 = val;
						break;

					case 2:
						custargv2 = val;
						break;
					case 3:
						custargv3 = val;
						break;
					case 4:
						custargv4 = val;
						break;
					case 5:
						custargv5 = val;
						break;
					case 6:
						custargv6 = val;
						break;
					case 7:
						custargv7 = val;
						break;
					case 8:
						custargv8 = val;
						break;
					case 9:
						custargv9 = val;
						break;
					case 10:
						custargv10 = val;
						break;
					default:
						break;
					}

				}
				catch(NumberFormatException ne)
				{
					CommonUtil.printLog("UMS_PostObjectEvent", "参数索引转换错误，#后存在非数字字符", ne);
				}
				catch(Exception ce)
				{
					CommonUtil.printLog("UMS_PostObjectEvent_error", "未知错误", ce);
				}
			}
			
		}

	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public String getEventid() {
		return eventid;
	}

	public void setEventid(String eventid) {
		this.eventid = eventid;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public String getChannelid() {
		return channelid;
	}

	public String getSessionid() {
		return sessionid;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getCustargv1() {
		return custargv1;
	}

	public String getCustargv2() {
		return custargv2;
	}

	public String getCustargv3() {
		return custargv3;
	}

	public String getCustargv4() {
		return custargv4;
	}

	public String getCustargv5() {
		return custargv5;
	}

	public String getCustargv6() {
		return custargv6;
	}

	public String getCustargv7() {
		return custargv7;
	}

	public String getCustargv8() {
		return custargv8;
	}

	public String getCustargv9() {
		return custargv9;
	}

	public String getCustargv10() {
		return custargv10;
	}

}
