// Stand-in for the maker's channel SDK: this build has no channel adverts, so each load or show answers
// through the callback that there is none.
package com.ct108.channelsdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class ChannelAdSdkPlugin {
    private static final String TAG = "ChannelAdSdkPlugin";
    /** Callback code: no advert could be loaded or shown. */
    public static final int CODE_NO_AD = 2;
    private static ChannelAdSdkPlugin instance;

    private ChannelAdCallbackListener callback;

    public static synchronized ChannelAdSdkPlugin getInstance() {
        if (instance == null) {
            instance = new ChannelAdSdkPlugin();
        }
        return instance;
    }

    public void onApplicationCreate(Context context) {
        Log.i(TAG, "onApplicationCreate: no channel adverts in this build");
    }

    public void initWithCallback(Activity activity, ChannelAdCallbackListener callback) {
        this.callback = callback;
    }

    public void loadChannelAd(int adType, String positionId) {
        answerNoAd("load", adType);
    }

    public void showChannelAd(int adType, String positionId) {
        answerNoAd("show", adType);
    }

    private void answerNoAd(String action, int adType) {
        Log.i(TAG, action + " ad type " + adType + ": no channel advert");
        if (callback != null) {
            callback.onAdCallBack(CODE_NO_AD, "{\"code\":" + CODE_NO_AD + ",\"msg\":\"no channel advert\"}");
        }
    }
}
