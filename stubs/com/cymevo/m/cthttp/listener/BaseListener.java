// Stand-in for the maker's HTTP library: turns an HTTP answer into a typed result for the caller.
package com.cymevo.m.cthttp.listener;

import com.cymevo.m.cthttp.response.BaseResponse;

public abstract class BaseListener<T> {

    /** Told the parsed result, or the failure with the HTTP status (-1 without an answer). */
    public interface Listener<T> {
        void onSuccess(T result, BaseResponse response);

        void onError(int statusCode, Exception exception, BaseResponse response);
    }

    /** Parses the body of a successful answer. */
    protected abstract T parseResponse(BaseResponse response) throws Exception;

    public abstract void onSuccess(T result, BaseResponse response);

    public abstract void onError(int statusCode, Exception exception, BaseResponse response);

    /** Called by the request manager with a successful answer; a body that cannot be parsed becomes onError. */
    public void deliverSuccess(BaseResponse response) {
        T result;
        try {
            result = parseResponse(response);
        } catch (Exception e) {
            onError(response.getStatusCode(), e, response);
            return;
        }
        onSuccess(result, response);
    }

    /** Called by the request manager when the request failed. */
    public void deliverError(int statusCode, Exception exception, BaseResponse response) {
        onError(statusCode, exception, response);
    }
}
