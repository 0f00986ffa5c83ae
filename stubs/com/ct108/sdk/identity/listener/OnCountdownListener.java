// Stand-in for the maker's sign-in SDK: ticks of a running SMS countdown.
package com.ct108.sdk.identity.listener;

public interface OnCountdownListener {
    void onCount(int secondRemain, String fillCodeText);

    void onCountDownFinished();
}
