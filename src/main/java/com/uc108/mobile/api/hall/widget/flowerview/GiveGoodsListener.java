package com.uc108.mobile.api.hall.widget.flowerview;

/**
 * The outcome of giving flowers.
 */
public interface GiveGoodsListener {
    /**
     * The server answered; flowerCount is the user's flower count it reports.
     */
    void onResult(boolean result, String message, int flowerCount);

    /**
     * No answer from the server; flowerCount is the count kept on the device.
     */
    void onError(int flowerCount);
}
