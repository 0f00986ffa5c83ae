// Stand-in for the maker's HTTP library: a listener whose result is the answer's body as a JSONObject.
package com.cymevo.m.cthttp.listener;

import com.cymevo.m.cthttp.response.BaseResponse;

import org.json.JSONObject;

public class JsonListener extends BaseListener<JSONObject> implements BaseListener.Listener<JSONObject> {
    private final BaseListener.Listener<JSONObject> listener;

    /** A listener that ignores the result unless a subclass overrides onSuccess/onError. */
    public JsonListener() {
        this(null);
    }

    /** Hands the parsed body (or the failure) to the given listener. */
    public JsonListener(BaseListener.Listener<JSONObject> listener) {
        this.listener = listener;
    }

    /** The body as JSON; an empty body parses as an empty object. */
    @Override
    protected JSONObject parseResponse(BaseResponse response) throws Exception {
        String content = response.getResponseContent();
        if (content == null || content.trim().length() == 0) {
            return new JSONObject();
        }
        return new JSONObject(content);
    }

    @Override
    public void onSuccess(JSONObject result, BaseResponse response) {
        if (listener != null) {
            listener.onSuccess(result, response);
        }
    }

    @Override
    public void onError(int statusCode, Exception exception, BaseResponse response) {
        if (listener != null) {
            listener.onError(statusCode, exception, response);
        }
    }
}
