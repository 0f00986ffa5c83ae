package com.uc108.mobile.gamecenter.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A Volley JSON object request (GET without a body, POST with one) that carries the headers
 * given through putHeader.
 */
public class JsonObjectRequest extends com.android.volley.toolbox.JsonObjectRequest {

    private final Map<String, String> mHeaderMap = new HashMap<>();

    public JsonObjectRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
    }

    public void putHeader(Map<String, String> headers) {
        if (headers != null) {
            mHeaderMap.putAll(headers);
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaderMap;
    }
}
