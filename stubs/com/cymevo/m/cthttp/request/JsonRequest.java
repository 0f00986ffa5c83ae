// Stand-in for the maker's HTTP library: one request (address, method, headers, JSON body) and its listener.
package com.cymevo.m.cthttp.request;

import com.cymevo.m.cthttp.listener.BaseListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class JsonRequest<T> {
    /** Requests sent with a tag can be cancelled together through RequestManager.cancelAll(tag). */
    public Object tag;

    private final String url;
    private final BaseListener<T> listener;
    private String requestMethod = "GET";
    private Map<String, String> requestHeaders = new HashMap<String, String>();
    private JSONObject requestData;

    /** A GET request without body until setRequestMethod/setRequestData say otherwise. */
    public JsonRequest(String url, BaseListener<T> listener) {
        this.url = url;
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    public BaseListener<T> getListener() {
        return listener;
    }

    /** "GET", "POST", "PUT" or "DELETE" (case does not matter). */
    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod == null ? "GET" : requestMethod.toUpperCase(java.util.Locale.US);
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public void setRequestHeaders(Map<String, String> headers) {
        this.requestHeaders = headers == null ? new HashMap<String, String>() : new HashMap<String, String>(headers);
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    /** The JSON body sent with the request. */
    public void setRequestData(JSONObject requestData) {
        this.requestData = requestData;
    }

    public JSONObject getRequestData() {
        return requestData;
    }
}
