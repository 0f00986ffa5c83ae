// Stand-in for the maker's channel SDK: result of a channel advert request.
package com.ct108.channelsdk;

public interface ChannelAdCallbackListener {

    void onAdCallBack(int code, String retJsonStr);
}
