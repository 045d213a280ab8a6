/*
 * A Volley request that sends parameters in the query string for GET or as a flat JSON body for
 * POST. It parses every reply into a CommonHttpResult and hands it to a JsonHttpListener, which
 * also receives errors as Volley's ErrorListener. Its headers carry the WebView cookie for
 * Const.COOKIE_DOMAIN only when the target host ends with that domain.
 */
package com.calbedor.vendor.httpqueue;

import android.net.Uri;
import android.webkit.CookieManager;

import com.android.common.utils.VLog;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.calbedor.vendor.constant.Const;
import com.calbedor.vendor.model.CommonHttpResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VendorJsonRequest extends Request<CommonHttpResult> implements Response.Listener<CommonHttpResult> {

    /**
     * Set only for POST. It stays null for GET, and also when HttpRequestUtil throws; in both
     * cases getBody returns null.
     */
    private Map<String, String> params;
    private final JsonHttpListener httpListener;

    public VendorJsonRequest(boolean isPost, String url, SortedMap<String,String> params2,
            JsonHttpListener listener) {
        // The URL is worked out in the super call, before any instance state exists, so
        // buildGetUrl has to be static. The same listener is passed as Volley's error listener.
        super(isPost ? Method.POST : Method.GET, isPost ? url : buildGetUrl(url, params2), listener);
        this.httpListener = listener;
        if(isPost){
           try {
                this.params = HttpRequestUtil.postHttpParams(params2);
            } catch (Exception e) {
                VLog.e(getClass().getSimpleName(), "build params failed");
            }
            

        }
    }
    
    /**
     * Behaves like the boolean constructor, but any method other than POST, such as PUT or DELETE,
     * gets its parameters in the query string and no body.
     */
    public VendorJsonRequest(int method,String url,SortedMap<String,String> params2, JsonHttpListener listener){
        super(method, method == Method.POST ? url : buildGetUrl(url, params2), listener);
        this.httpListener = listener;
        if(method == Method.POST){
            try {
                this.params = HttpRequestUtil.postHttpParams(params2);
            } catch (Exception e) {
                VLog.e(getClass().getSimpleName(), "build params failed");
            }
        }
    }

    public static String buildGetUrl(String url, SortedMap<String,String> params2) {
        try {
            // If getHttpParams throws, the assignment never happens and the bare URL is returned
            // without a "?".
            url = url+"?"
                    + HttpRequestUtil.getHttpParams(params2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    @Override
    protected Response<CommonHttpResult> parseNetworkResponse(NetworkResponse response) {
        Response<CommonHttpResult> result;
        try {
            // The charset is taken from the response headers. A body that is not valid JSON
            // becomes a ParseError, which reaches the listener's onErrorResponse.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            JSONObject data = new JSONObject(jsonString);
            CommonHttpResult parseresult = new CommonHttpResult();
            parseresult.parseFromJson(data);
            // parseCacheHeaders lets Volley cache the reply according to the server's cache
            // headers.
            result = Response.success(parseresult,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }

        return result;
    }

    @Override
    public Priority getPriority() {
        // Every request of this type is HIGH, so the queue takes it ahead of lower-priority
        // requests that are waiting.
        return Priority.HIGH;
    }

    @Override
    protected void deliverResponse(CommonHttpResult response) {
        httpListener.onReponse(response);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        if (params != null && params.size() > 0) {
            return buildJsonBody(params, getParamsEncoding());
        }
        return null;
    }

    /**
     * Builds a flat JSON object body from the params.
     */
    private byte[] buildJsonBody(Map<String, String> params,
            String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();

        encodedParams.append("{");
        try {
            int i = 0;
            int size = params.entrySet().size();
            // Keys are URL-encoded and values JSON-quoted, with a comma after every entry except
            // the last. So {a=1, b=x y} becomes {"a":"1","b":"x y"}, and a null value becomes the
            // string "null".
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append("\""
                        + URLEncoder.encode(entry.getKey(), paramsEncoding)
                        + "\"");
                encodedParams.append(":");
                encodedParams.append(JSONObject.quote(String.valueOf(entry.getValue())));
                if (i < size - 1) {
                    encodedParams.append(",");
                }
                i++;
            }
            encodedParams.append("}");
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            // Turns the checked encoding error into an unchecked one, because getBody can only
            // throw AuthFailureError.
            throw new RuntimeException("Encoding not supported: "
                    + paramsEncoding, uee);
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return sessionHeaders(getUrl());
    }

    /**
     * The login session as the cookie VendorAppContext.bindCookie sets, sent only to hosts under
     * Const.COOKIE_DOMAIN.
     */
    static Map<String, String> sessionHeaders(String url) {
        Map<String, String> headers = new HashMap<String, String>();
        String cookie = CookieManager.getInstance().getCookie(Const.COOKIE_DOMAIN);
        String host = Uri.parse(url).getHost();
        // For example, with a cookie domain of example.com a request to api.example.com gets the
        // header. A URL with no parsable host gives null and no Cookie header.
        if (cookie != null && host != null && host.endsWith(Const.COOKIE_DOMAIN)) {
            headers.put("Cookie", cookie);
        }
        return headers;
    }

    @Override
    public String getBodyContentType() {
        // Declares the same encoding that buildJsonBody uses to turn the body into bytes.
        return "application/json; charset=" + getParamsEncoding();
    }

    @Override
    public void onResponse(CommonHttpResult response) {
        // Forwards to the same callback that deliverResponse calls.
        httpListener.onReponse(response);
    }
    


    /**
     * onReponse receives parsed results, while errors arrive through the inherited
     * onErrorResponse.
     */
    public interface JsonHttpListener extends Response.ErrorListener {
        /**
         * request success with response
         * 
         * @param response
         *            response data
         */
        void onReponse(CommonHttpResult response);
    }
}
