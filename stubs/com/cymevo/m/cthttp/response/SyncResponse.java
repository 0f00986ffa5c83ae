// Stand-in for the maker's HTTP library: the outcome of a blocking request.
package com.cymevo.m.cthttp.response;

public class SyncResponse {
    private final BaseResponse baseResponse;
    private final Exception exception;

    public SyncResponse(BaseResponse baseResponse, Exception exception) {
        this.baseResponse = baseResponse;
        this.exception = exception;
    }

    /** The answer; on failure it holds the status (-1 without an answer) and any error body. */
    public BaseResponse getBaseResponse() {
        return baseResponse;
    }

    /** The failure, or null when the request succeeded. */
    public Exception getException() {
        return exception;
    }
}
