// Stand-in for the maker's sign-in SDK: the resend countdown started when an SMS code is sent, one per SMS type.
package com.ct108.sdk.identity.tools;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ct108.sdk.AccountStore;
import com.ct108.sdk.identity.listener.OnCountdownListener;

import java.util.HashMap;
import java.util.Map;

public class Countdown {
    public static final int DEFAULT_SECONDS = 60;
    private static final Map<Integer, Countdown> COUNTDOWNS = new HashMap<Integer, Countdown>();

    static {
        AccountStore.addResetHook(new Runnable() {
            @Override
            public void run() {
                synchronized (COUNTDOWNS) {
                    for (Countdown countdown : COUNTDOWNS.values()) {
                        countdown.handler.removeCallbacks(countdown.tick);
                    }
                    COUNTDOWNS.clear();
                }
            }
        });
    }

    private final String mobile;
    private final long endTime;
    private OnCountdownListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            int remain = getSecondRemain();
            if (remain > 0) {
                if (listener != null) {
                    listener.onCount(remain, "");
                }
                handler.postDelayed(this, 1000);
            } else if (listener != null) {
                listener.onCountDownFinished();
            }
        }
    };

    private Countdown(String mobile, int seconds, OnCountdownListener listener) {
        this.mobile = mobile;
        this.endTime = SystemClock.elapsedRealtime() + seconds * 1000L;
        this.listener = listener;
    }

    /** The countdown last started for this SMS type, or null if none was started. */
    public static Countdown get(int type) {
        AccountStore.getContext();
        synchronized (COUNTDOWNS) {
            return COUNTDOWNS.get(type);
        }
    }

    /** Starts (replacing any earlier one of the type) a countdown for an SMS just sent to mobile. */
    public static Countdown start(int type, String mobile, int seconds, OnCountdownListener listener) {
        Countdown countdown = new Countdown(mobile, seconds, listener);
        synchronized (COUNTDOWNS) {
            Countdown old = COUNTDOWNS.put(type, countdown);
            if (old != null) {
                old.handler.removeCallbacks(old.tick);
            }
        }
        countdown.handler.post(countdown.tick);
        return countdown;
    }

    public int getSecondRemain() {
        long left = endTime - SystemClock.elapsedRealtime();
        return left <= 0 ? 0 : (int) ((left + 999) / 1000);
    }

    public boolean isOverTime() {
        return getSecondRemain() <= 0;
    }

    /** True when the code of this countdown was sent to another number than mobile. */
    public boolean isChangeOperator(String mobile) {
        return this.mobile == null ? mobile != null : !this.mobile.equals(mobile);
    }

    public void setOnCountDownListener(OnCountdownListener listener) {
        this.listener = listener;
    }
}
