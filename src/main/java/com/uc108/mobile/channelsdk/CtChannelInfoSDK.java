package com.uc108.mobile.channelsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.hallcommonutils.utils.ChannelUtils;
import com.uc108.mobile.channelsdk.utils.FileUtils;
import com.uc108.mobile.commentsdk.callback.WriteCallback;

/**
 * The app's channel. The first start keeps the channel of the installed package (manifest) in a
 * private file, so later updates from other channels keep the first one. In debug mode the
 * channel typed in Settings ("切换渠道") wins.
 */
public class CtChannelInfoSDK {
    private static final String TAG = "CtChannelInfoSDK";
    /** Private file that keeps the channel of the first install. */
    public static final String CHANNEL_FILE_NAME = "ct_channel_info";
    /** Preferences where Settings keeps the channel switched to in debug builds. */
    private static final String SP_SWITCH_CHANNEL = "sp_name_switchchannel";
    private static final String KEY_SWITCH_CHANNEL = "key_swicth_channel";

    private static CtChannelInfoSDK instance;
    private String channelId = "";
    private boolean isDebug;
    private boolean isInit;

    private CtChannelInfoSDK() {
    }

    public static synchronized CtChannelInfoSDK getInstance() {
        if (instance == null) {
            instance = new CtChannelInfoSDK();
        }
        return instance;
    }

    public synchronized void init(boolean isDebug) {
        this.isDebug = isDebug;
        Context context = CtGlobalDataCenter.applicationContext;
        if (context == null) {
            return;
        }
        if (!isInit) {
            String saved = FileUtils.readApplicationData(context, CHANNEL_FILE_NAME);
            if (saved != null && !TextUtils.isEmpty(saved.trim())) {
                channelId = saved.trim();
            } else {
                channelId = ChannelUtils.getTcyChannel();
                if (!TextUtils.isEmpty(channelId)) {
                    FileUtils.writeApplicationData(context, CHANNEL_FILE_NAME, channelId, new WriteCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(int code, String message) {
                            Log.e(TAG, "channel not saved: " + message);
                        }
                    });
                }
            }
            isInit = true;
        }
        if (isDebug) {
            String switched = context.getSharedPreferences(SP_SWITCH_CHANNEL, Context.MODE_MULTI_PROCESS)
                    .getString(KEY_SWITCH_CHANNEL, "");
            if (!TextUtils.isEmpty(switched)) {
                channelId = switched;
            }
        }
        Log.d(TAG, "channel " + channelId + (isDebug ? " (debug)" : ""));
    }

    public String getChannelId() {
        return channelId;
    }

    public boolean isDebug() {
        return isDebug;
    }
}
