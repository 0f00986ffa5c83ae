// Stand-in for the maker's comment SDK: result of an asynchronous file write.
package com.uc108.mobile.commentsdk.callback;

public interface WriteCallback {

    void onSuccess();

    void onError(int code, String message);
}
