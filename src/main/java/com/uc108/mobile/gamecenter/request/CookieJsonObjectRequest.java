package com.uc108.mobile.gamecenter.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A JSON object request that keeps the session cookie: the "Set-Cookie" of an answer is kept
 * (for the whole process, saved and restored by HallHomeActivity) and sent back as "Cookie"
 * with every later request of this kind.
 */
public class CookieJsonObjectRequest extends JsonObjectRequest {

    private static final String SET_COOKIE_KEY = "Set-Cookie";
    private static final String COOKIE_KEY = "Cookie";

    private static Map<String, String> mHeaders = Collections.synchronizedMap(new HashMap<String, String>());

    public CookieJsonObjectRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
    }

    public static Map<String, String> getmHeaders() {
        return mHeaders;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>(super.getHeaders());
        synchronized (mHeaders) {
            headers.putAll(mHeaders);
        }
        return headers;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        if (response.headers != null) {
            String cookie = response.headers.get(SET_COOKIE_KEY);
            if (cookie != null && cookie.length() > 0) {
                mHeaders.put(COOKIE_KEY, cookie);
            }
        }
        return super.parseNetworkResponse(response);
    }
}
