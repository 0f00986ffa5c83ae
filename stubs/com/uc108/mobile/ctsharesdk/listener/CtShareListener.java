// Stand-in for the maker's share SDK: result of one share.
package com.uc108.mobile.ctsharesdk.listener;

import java.util.HashMap;

public interface CtShareListener {

    void onError(int errorCode, String errorMessage);

    void onComplete(int statusCode, HashMap<String, Object> cpdata);

    void onCancel();
}
