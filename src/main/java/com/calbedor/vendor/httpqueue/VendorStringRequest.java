/*
 * Sends a Volley GET or POST and hands the body back as a string. For GET, buildGetUrl encodes the
 * sorted parameters into the query string; for POST they are converted once in the constructor and
 * given back to Volley by getParams. The body is decoded with the charset from the response
 * headers and passed to the listener's onReponse, while the same listener receives errors. Each
 * request carries VendorJsonRequest.sessionHeaders for its final URL.
 */
package com.calbedor.vendor.httpqueue;

import com.android.common.utils.VLog;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.SortedMap;

public class VendorStringRequest extends Request<String> {
	private final StringHttpListener listener;
	private Map<String, String> postParams;

	public interface StringHttpListener extends com.android.volley.Response.ErrorListener {
		public void onReponse(String response);
	}

	public VendorStringRequest(boolean isPost, String reqURL, SortedMap<String, String> params, StringHttpListener listener) {
		super(isPost ? com.android.volley.Request.Method.POST : com.android.volley.Request.Method.GET, isPost ? reqURL : buildGetUrl(reqURL, params),
		        listener);
		this.listener = listener;
		if (isPost) {
			try {
				// If the conversion throws, the error is only logged and postParams stays null,
				// which Volley treats as having no body parameters.
				postParams = HttpRequestUtil.postHttpParams(params);
			} catch (Exception e) {
				VLog.e(getClass().getSimpleName(), "build params failed");
			}
		}
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			String str = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			return Response.success(str, HttpHeaderParser.parseCacheHeaders(response));

		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(String response) {
		listener.onReponse(response);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return postParams;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return VendorJsonRequest.sessionHeaders(getUrl());
	}

	/**
	 * Static because it runs inside the super(...) call, before the instance exists; on any
	 * failure the original URL is returned without the "?".
	 */
	private static String buildGetUrl(String reqURL, SortedMap<String, String> params) {
		try {
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append(reqURL).append("?").append(HttpRequestUtil.getHttpParams(params));
			reqURL = strBuilder.toString();
		} catch (Exception e) {
			VLog.e(VendorStringRequest.class.getSimpleName(), "build params failed");
		}
		return reqURL;
	}
}
