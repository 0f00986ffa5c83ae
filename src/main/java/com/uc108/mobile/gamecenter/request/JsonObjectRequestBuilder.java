/*
 * Builds Volley JSON requests that share one retry policy: a 10000 ms timeout, zero retries and a
 * backoff multiplier of 1.0, plus a tag from the caller. The object, cookie-carrying object and
 * array variants each construct the request, set the tag and policy, and return it without queuing
 * it. The shorter overloads delegate with a null body.
 */
package com.uc108.mobile.gamecenter.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:
 * Json请求Builder <br>
 */
public class JsonObjectRequestBuilder {

    /**
     * With zero retries, DefaultRetryPolicy reports a failed or timed-out request to the error
     * listener after the single attempt.
     */
    public static final int RETRY_TIMES = 0;

    /**
     * Per-attempt timeout in milliseconds; with no retries it is also the total wait, 10000 ms.
     */
    public static final int TIMEOUT_MILLS = 10000;

    public static final float BACKOFF_MULTIPLIER = 1.0f;

    public static JsonObjectRequest buildRequest(String url, Response.Listener<JSONObject> listener, Response
            .ErrorListener errorListener, String tag) {
        // Delegates with a null body.
        return buildRequest(url, listener, errorListener, tag, null);
    }

    public static JsonObjectRequest buildRequest(String url, Response.Listener<JSONObject> listener, Response
            .ErrorListener errorListener, String tag, JSONObject jsonObject) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, jsonObject, listener, errorListener);
        // The tag lets callers cancel these requests as a group through the queue's
        // cancelAll(tag).
        jsonObjectRequest.setTag(tag);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MILLS, RETRY_TIMES, BACKOFF_MULTIPLIER));
        return jsonObjectRequest;
    }

    /**
     * Builds the same request as the overload above; only the position of the body parameter
     * differs.
     */
    public static JsonObjectRequest buildRequest(String url, JSONObject requestBody, Response.Listener<JSONObject>
            listener, Response.ErrorListener errorListener, String tag) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, requestBody, listener, errorListener);
        jsonObjectRequest.setTag(tag);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MILLS, RETRY_TIMES, BACKOFF_MULTIPLIER));
        return jsonObjectRequest;
    }

    public static CookieJsonObjectRequest buildCookieRequest(String url, JSONObject requestBody, Response
            .Listener<JSONObject> listener, Response
            .ErrorListener errorListener, String tag) {
        // Same tag and retry settings as the other builders; only the request class differs.
        CookieJsonObjectRequest cookieJsonObjectRequest = new CookieJsonObjectRequest(url, requestBody, listener,
                errorListener);
        cookieJsonObjectRequest.setTag(tag);
        cookieJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy
                (TIMEOUT_MILLS, RETRY_TIMES, BACKOFF_MULTIPLIER));
        return cookieJsonObjectRequest;
    }

    public static JsonArrayRequest buildJsonArrayRequest(String url, Response.Listener<JSONArray> listener, Response
            .ErrorListener errorListener, String tag) {
        // Delegates with a null JSON object body.
        return buildJsonArrayRequest(url, listener, errorListener, tag, null);
    }

    public static JsonArrayRequest buildJsonArrayRequest(String url, Response.Listener<JSONArray> listener, Response
            .ErrorListener errorListener, String tag, JSONObject jsonObject) {
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, jsonObject, listener, errorListener);
        jsonArrayRequest.setTag(tag);
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MILLS, RETRY_TIMES, BACKOFF_MULTIPLIER));
        return jsonArrayRequest;
    }

}
