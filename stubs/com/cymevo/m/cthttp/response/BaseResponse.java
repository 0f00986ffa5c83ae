// Stand-in for the maker's HTTP library: one HTTP answer (status, body text, headers).
package com.cymevo.m.cthttp.response;

import java.util.Collections;
import java.util.Map;

public class BaseResponse {
    private final int statusCode;
    private final String responseContent;
    private final Map<String, String> headers;

    public BaseResponse(int statusCode, String responseContent, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.responseContent = responseContent;
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
    }

    /** The HTTP status; -1 when no answer came (no connection, time-out). */
    public int getStatusCode() {
        return statusCode;
    }

    /** The body as text; null when there was none. */
    public String getResponseContent() {
        return responseContent;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
