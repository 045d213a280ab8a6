/*
 * Sends a string body to a URL as an HTTP POST and wraps the outcome in a MyMessage whose flag
 * marks success. One lazily built HttpClient with fixed timeouts is shared by all calls. post
 * catches every Exception. A 200 reply gives flag true with the decoded body. Any other status
 * gives flag false with the body. A caught exception gives flag false with a JSON object whose err
 * field holds the exception text.
 */
package com.calbedor.ums.common;

import com.calbedor.ums.objects.MyMessage;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUitlity {

	private static HttpClient httpClient = null;

	/**
	 * Synchronized so all threads share one client. The timeouts allow 2 s to get a pooled
	 * connection, 5 s to connect and 20 s waiting for data.
	 */
	private static synchronized HttpClient getHttpClient() {

		if (httpClient == null) {

			HttpParams httpParameters = new BasicHttpParams();
			ConnManagerParams.setTimeout(httpParameters, 2000L);
			HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
			HttpConnectionParams.setSoTimeout(httpParameters, 20000);

			httpClient = new DefaultHttpClient(httpParameters);
		}

		return httpClient;

	}

	private static HttpPost buildPostRequest(String url, String content) throws UnsupportedEncodingException {

		HttpPost httpPost = new HttpPost(url);
		// The body is a single form field named content followed by requestBody as given, sent as
		// UTF-8 with the form-urlencoded content type.
		StringEntity stringEntity = new StringEntity("content=" + content, "UTF-8");
		stringEntity.setContentType("application/x-www-form-urlencoded");
		httpPost.setEntity(stringEntity);

		return httpPost;
	}

	public static MyMessage post(String requestURL, String requestBody) {

		LogUtil.printLog("UMS_NetworkUitlity_post", "url: " + requestURL);
		LogUtil.printLog("UMS_NetworkUitlity_post", "data: " + requestBody);

		MyMessage message = new MyMessage();
		String returnContent = "";

		try {

			HttpClient client = getHttpClient();
			HttpPost request = buildPostRequest(requestURL, requestBody);
			HttpResponse response = client.execute(request);

			int statusCode = response.getStatusLine().getStatusCode();
			returnContent = EntityUtils.toString(response.getEntity());
			// URL-decoding turns %XX escapes into characters and '+' into a space, e.g. "a%3Db+c"
			// becomes "a=b c".
			returnContent = URLDecoder.decode(returnContent, "UTF-8");

			LogUtil.printLog("UMS_NetworkUitlity_post", "status: " + statusCode);
			LogUtil.printLog("UMS_NetworkUitlity_post", "returnContent: " + returnContent);

			// Only exactly 200 counts as success; 201 or 204 set flag false even with a body.
			switch (statusCode) {
			case 200:
				message.setFlag(true);
				message.setMsg(returnContent);
				break;
			default:
				message.setFlag(false);
				message.setMsg(returnContent);
				break;
			}

		} catch (SocketTimeoutException se) {

			// A timeout while waiting for data is reported as {"err": "<exception text>"}.
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("err", se.toString());
				returnContent = jsonObject.toString();
				message.setFlag(false);
				message.setMsg(returnContent);
			} catch (JSONException e) {
				LogUtil.printError("UMS_NetworkUitlity_post", "JSONException in SocketTimeoutException", se);
			}

			LogUtil.printError("UMS_NetworkUitlity_post", "SocketTimeoutException: " + se.getMessage(), se);

		} catch (ConnectTimeoutException ce) {
			// A failure to connect in time is reported in the same JSON form.
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("err", ce.toString());
				returnContent = jsonObject.toString();
				message.setFlag(false);
				message.setMsg(returnContent);
			} catch (JSONException e) {
				LogUtil.printError("UMS_NetworkUitlity_post", "JSONException in ConnectTimeoutException", e);
			}

			LogUtil.printError("UMS_NetworkUitlity_post", "ConnectTimeoutException: " + ce.getMessage(), ce);

		} catch (Exception e) {

			// Any other failure, including an invalid escape that URLDecoder rejects, is reported
			// the same way.
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("err", e.toString());
				returnContent = jsonObject.toString();
				message.setFlag(false);
				message.setMsg(returnContent);
			} catch (JSONException e1) {
				LogUtil.printError("UMS_NetworkUitlity_post", "JSONException in Exception", e1);
			}

			LogUtil.printError("UMS_NetworkUitlity_post", "Exception: " + e.getMessage(), e);

		}

		LogUtil.printLog("UMS_NetworkUitlity_post", "message: " + message.toString());

		return message;

	}
}
