/*
 * Shows time-limited holiday banner items in up to eight banner positions, using a server clock
 * kept locally to decide which item each position shows. initHuoDong restores the cached position
 * lists and always asks the network for fresh ones; either source that brings a non-empty result
 * starts the flow once. The flow is getServerTime, then startCountTime, then a Timer that adds one
 * second per tick and calls checkHuoDong on the main thread. checkHuoDong picks the item running
 * at the server time for each position and passes the result to the listener, but only once all
 * the shown images are cached on disk. endHuoDong stops the timer, pending callbacks and the time
 * request, and resets the shared state, so a later start has to fetch the server time again.
 */
package com.uc108.mobile.gamecenter.util;

import android.os.Handler;

import com.android.volley.VolleyError;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.gamecenter.bean.NewYearHuoDong;
import com.uc108.mobile.gamecenter.request.HallRequestManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * new year huodong
 */

public class NewYearHuoDongManager
{
    // 游戏图片位置个数
    public static final int HUODONG_POSTION_SIZE = 8;
    
    /**
     * Tag on the server-time request, so that endHuoDong can cancel a request still in flight.
     */
    private static final String GET_SERVER_TIME_REQUEST_TAG = "GET_SERVER_TIME_REQUEST_TAG";
    
    // get server time retry delay
    private static final int GET_SERVER_TIME_DELAY = 1000 * 10;
    // count time duration
    private static final int COUNT_TIME_DELAY = 1000;
    // seconds before the first begin time within which the countdown runs
    private static final int NOT_DEED_COUNTDOWN_TIME = 30 * 60 * 1;
    
    /**
     * Number of one-second ticks (300, about five minutes) after which the locally advanced server
     * time is fetched again to limit drift.
     */
    private static final int REGET_SERVER_TIME_COUNTS = 5 * 60;
    
    /**
     * Key under which the raw position lists are saved by requestHuoDong and read back by
     * initHuoDong.
     */
    private static final String CACHE_KEY = "newYearHuoDongCacheKey";
    
    private static NewYearHuoDongManager manager;
    
    /**
     * One list per banner position, each holding that position's items; checkHuoDong and
     * needTimeCountDown index slots 0 to HUODONG_POSTION_SIZE - 1, so the array needs at least
     * that many slots.
     */
    private List[] newHuodongLists = new ArrayList[HUODONG_POSTION_SIZE];
    
    /**
     * Item chosen for each position at the current server time, or null where no item is running;
     * rebuilt on every checkHuoDong.
     */
    private NewYearHuoDong[] newHuodongShowLists;
    
    private Timer timer;
    
    private MyTimerTask task;
    
    // server time
    private long serverTime;
    
    private List<NewYearHuoDong> huodongList;
    
    private Handler handler;
    
    /**
     * True once the countdown flow has been started; restartTimter does nothing while false, and
     * requestHuoDong uses it to choose between starting the flow and only rechecking.
     */
    private boolean isStart = false;
    
    /**
     * True while a periodic re-sync request is pending; it keeps the tick from sending a second
     * request and tells getServerTime not to restart the timer.
     */
    private boolean isRegettingServerTime = false;
    
    /**
     * Ticks since the last server-time sync; compared with REGET_SERVER_TIME_COUNTS.
     */
    private int countTimeCounts = 0;
    
    private UpdateBannerListener listener;
    
    /**
     * Set by checkIsAllImageDownload and reset whenever new lists arrive; the banner is only
     * updated while it is true.
     */
    private boolean isAllImageDownload = false;
    
    /**
     * Local time in seconds at which stopTimer paused the count, used by restartTimter to make up
     * for the paused time.
     */
    private long pauseTime;
    
    /**
     * The handler is bound to the main looper, so CtGlobalDataCenter.applicationContext must be
     * set before the first getInstance call.
     */
    private NewYearHuoDongManager()
    {
        handler = new Handler(CtGlobalDataCenter.applicationContext.getMainLooper());
    }
    
    /**
     * Lazily creates the single instance, locking only while it is still null.
     */
    public static NewYearHuoDongManager getInstance()
    {
        if (manager == null)
        {
            synchronized (NewYearHuoDongManager.class)
            {
                if (manager == null)
                {
                    manager = new NewYearHuoDongManager();
                }
            }
        }
        return manager;
    }
    
    /**
     * The listener is stored first because both the cache callback and the network callback may
     * report through it.
     */
    public void initHuoDong(UpdateBannerListener listener)
    {
        this.listener = listener;
        CacheHelper<List[]> cacheHelper = new CacheHelper<>();
        cacheHelper.openObject(CACHE_KEY, new CacheHelper.CacheListener<List[]>()
        {
            
            @Override
            public void onRead(List[] object)
            {
                // The network request is sent on every cache read, even an empty one, so fresh
                // lists replace the cached ones later.
                NewYearHuoDongManager.this.requestHuoDong();
                // The flow starts from cache only when it holds data; otherwise it waits for
                // requestHuoDong's result.
                if (CollectionUtils.isNotEmpty(object))
                {
                    NewYearHuoDongManager.this.newHuodongLists = object;
                    perfetchImage();
                    isStart = true;
                    getServerTime();
                }
            }
        });
        
    }
    
    /**
     * Fetches the position lists, caches them, and either ends the flow (empty result), starts it
     * (not yet started) or only rechecks the running flow.
     */
    public void requestHuoDong()
    {
        HallRequestManager.getNewYearHuoDong(new HallRequestManager.NewYearHuoDongListener()
        {
            
            @Override
            public void onResult(List[] list)
            {
                CacheHelper<List[]> cacheHelper = new CacheHelper<>();
                cacheHelper.saveObject(CACHE_KEY, list);
                
                // Replaced before any check so that checkHuoDong and needTimeCountDown see the new
                // lists.
                NewYearHuoDongManager.this.newHuodongLists = list;
                
                // New lists may carry new image URLs, so the download state has to be checked
                // again before the banner updates.
                isAllImageDownload = false;
                if (CollectionUtils.isEmpty(list))
                {
                    endHuoDong();
                    updateHuoDongBanner(null);
                }
                else
                {
                    if (!isStart)
                    {
                        isStart = true;
                        getServerTime();
                    }
                    else
                    {
                        // Passing false keeps a running flow from being ended just because the new
                        // lists are not near their start yet.
                        checkHuoDong(false);
                    }
                }
                // Runs after every result, including an empty one, in which case it does nothing.
                perfetchImage();
            }
            
            @Override
            public void onError(VolleyError error)
            {
                
            }
        });
    }
    
    /**
     * Asks the image loader to fetch every non-null item's image ahead of time, so
     * checkIsAllImageDownload can later find them on disk.
     */
    private void perfetchImage()
    {
        if (CollectionUtils.isNotEmpty(newHuodongLists))
        {
            for (int i = 0; i < newHuodongLists.length; ++i)
            {
                if (CollectionUtils.isEmpty(newHuodongLists[i]))
                {
                    continue;
                }
                List<NewYearHuoDong> newYearHuoDongList = newHuodongLists[i];
                for (NewYearHuoDong newYearHuoDong : newYearHuoDongList)
                {
                    if (newYearHuoDong == null)
                    {
                        continue;
                    }
                    HallFrescoImageLoader.prefetchImage(newYearHuoDong.imageUrl);
                }
            }
        }
    }
    
    /**
     * Sets isAllImageDownload only when every non-null shown item's image is in the disk cache; it
     * returns early at the first miss and leaves the flag false.
     */
    private void checkIsAllImageDownload()
    {
        if (CollectionUtils.isNotEmpty(newHuodongShowLists))
        {
            for (int i = 0; i < newHuodongShowLists.length; ++i)
            {
                if (newHuodongShowLists[i] == null)
                {
                    continue;
                }
                if (!HallFrescoImageLoader.isCacheInDisk(newHuodongShowLists[i].imageUrl))
                {
                    return;
                }
            }
            isAllImageDownload = true;
        }
    }
    
    private void checkResetBanner()
    {
        
    }
    
    /**
     * get server time
     */
    private void getServerTime()
    {
        // Local send time in seconds, used to estimate the one-way delay of the request.
        final long requestTime = System.currentTimeMillis() / 1000;
        HallRequestManager.getServerTime(new HallRequestManager.ServerTimeListener()
        {
            
            @Override
            public void onResult(long time)
            {
                long localNowTime = System.currentTimeMillis() / 1000;
                // Half the round trip is added to the server's answer; for example, sent at local
                // 1000, answered at 1004 with server time 5000, serverTime becomes 5002.
                serverTime = time + (localNowTime - requestTime) / 2;
                LogUtil.i("zht111", "serverTime:" + serverTime + "  time:" + time);
                // A periodic re-sync only corrects the clock and restarts the drift count; the
                // timer is already running.
                if (isRegettingServerTime)
                {
                    isRegettingServerTime = false;
                    countTimeCounts = 0;
                }
                else
                {
                    // First sync: the timer starts before the check so ticks begin one second
                    // later.
                    startCountTime();
                    checkHuoDong();
                }
            }
            
            @Override
            public void onError(VolleyError error)
            {
                // On failure the request is retried every ten seconds; endHuoDong's
                // removeCallbacksAndMessages drops a pending retry.
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getServerTime();
                    }
                }, GET_SERVER_TIME_DELAY);
            }
        }, GET_SERVER_TIME_REQUEST_TAG);
    }
    
    private void checkHuoDong()
    {
        checkHuoDong(true);
    }
    
    /**
     * check huodong and update
     */
    private void checkHuoDong(boolean needEnd)
    {
        // Start of the check, used only to log how long it took.
        long time = System.currentTimeMillis();
        // When no position's first item starts within 30 minutes and ending is allowed, the whole
        // flow is stopped and the banner is cleared.
        if (!needTimeCountDown() && needEnd)
        {
            endHuoDong();
            updateHuoDongBanner(null);
        }
        else
        {
            // A new array each time, so a position whose item ended goes back to null.
            newHuodongShowLists = new NewYearHuoDong[HUODONG_POSTION_SIZE];
            long serverTimeTemp = serverTime;
            boolean isAllHuodongEnd = true;
            for (int i = 0; i < HUODONG_POSTION_SIZE; ++i)
            {
                if (CollectionUtils.isEmpty((List<NewYearHuoDong>) this.newHuodongLists[i]))
                {
                    continue;
                }
                
                // A position whose first item has not begun counts as not ended but shows nothing
                // yet; this relies on the first item being the earliest to begin.
                if (((List<NewYearHuoDong>) this.newHuodongLists[i]).get(0) != null
                        && serverTimeTemp < ((List<NewYearHuoDong>) this.newHuodongLists[i]).get(0).beginTime)
                {
                    isAllHuodongEnd = false;
                    continue;
                }
                
                List<NewYearHuoDong> newYearHuoDongListTemp = this.newHuodongLists[i];
                
                if (CollectionUtils.isEmpty(newYearHuoDongListTemp))
                {
                    continue;
                }
                
                // Any item whose endTime is not past keeps the flow alive; only when every item of
                // every started position has ended can the flow end.
                for (NewYearHuoDong newYearHuoDongTemp : newYearHuoDongListTemp)
                {
                    if (newYearHuoDongTemp != null)
                    {
                        if (newYearHuoDongTemp == null || serverTimeTemp <= newYearHuoDongTemp.endTime)
                        {
                            isAllHuodongEnd = false;
                        }
                    }
                }
                // show the first huodong running at the server time
                for (NewYearHuoDong newYearHuoDong : newYearHuoDongListTemp)
                {
                    if (newYearHuoDong == null)
                    {
                        continue;
                    }
                    if (serverTimeTemp >= newYearHuoDong.beginTime && serverTimeTemp < newYearHuoDong.endTime)
                    {
                        newHuodongShowLists[i] = newYearHuoDong;
                        break;
                    }
                }
            }
            
            // With needEnd false, as after a new request result, the flow keeps running even if
            // everything has ended.
            if (needEnd && isAllHuodongEnd)
            {
                endHuoDong();
                updateHuoDongBanner(null);
            }
            else
            {
                LogUtil.i("zht111", "   serverTime:" + serverTime + " waste time:"
                        + (System.currentTimeMillis() - time));
                // The banner is updated only once the images are on disk; otherwise the flag is
                // checked now and, if it becomes true, the update happens on the next one-second
                // tick.
                if (isAllImageDownload)
                {
                    updateHuoDongBanner(newHuodongShowLists);
                }
                else
                {
                    checkIsAllImageDownload();
                }
            }
        }
    }
    
    /**
     * True when the first item of some position begins less than NOT_DEED_COUNTDOWN_TIME seconds
     * after serverTime; items already begun give a negative difference and also count.
     */
    public boolean needTimeCountDown()
    {
        long serverTimeTemp = serverTime;
        for (int i = 0; i < HUODONG_POSTION_SIZE; ++i)
        {
            if (CollectionUtils.isEmpty(newHuodongLists[i]))
            {
                continue;
            }
            if (((List<NewYearHuoDong>) newHuodongLists[i]).get(0) == null)
            {
                continue;
            }
            // For example, with serverTime 10000 and beginTime 11000 the difference is 1000, under
            // 1800, so the countdown is needed.
            if (((List<NewYearHuoDong>) newHuodongLists[i]).get(0).beginTime - serverTimeTemp < NOT_DEED_COUNTDOWN_TIME)
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Any earlier timer and task are cancelled first so that only one one-second tick runs.
     */
    private void startCountTime()
    {
        if (timer != null)
        {
            timer.cancel();
        }
        if (task != null)
        {
            task.cancel();
        }
        timer = new Timer();
        task = new MyTimerTask();
        timer.schedule(task, COUNT_TIME_DELAY, COUNT_TIME_DELAY);
    }
    
    /**
     * Stops all time-driven work and resets the shared state; serverTime 0 means no valid clock
     * until getServerTime succeeds again.
     */
    private void endHuoDong()
    {
        if (timer != null)
        {
            timer.cancel();
        }
        if (task != null)
        {
            task.cancel();
        }
        
        // Removes every pending runnable on the handler, which covers both queued ticks and a
        // scheduled time retry.
        handler.removeCallbacksAndMessages(null);
        HallRequestManager.getInstance().cancelRequestByTag(GET_SERVER_TIME_REQUEST_TAG);
        isStart = false;
        isRegettingServerTime = false;
        countTimeCounts = 0;
        serverTime = 0;
    }
    
    private void updateHuoDongBanner(NewYearHuoDong[] newYearHuoDong)
    {
        if (listener != null)
        {
            listener.onUpdate(newYearHuoDong);
        }
    }
    
    /**
     * Pauses the count and records when it paused; a cancelled Timer cannot be reused, so
     * restartTimter builds a new one.
     */
    public void stopTimer()
    {
        LogUtil.i("zht111", "stop timer:" + timer);
        if (timer != null)
        {
            pauseTime = System.currentTimeMillis() / 1000;
            timer.cancel();
        }
    }
    
    /**
     * Resumes after stopTimer, catching up on the time missed while paused; it does nothing unless
     * the flow has started.
     */
    public void restartTimter()
    {
        LogUtil.i("zht111", "restartTimter timer:" + timer);
        if (!isStart)
        {
            return;
        }
        if (timer != null)
        {
            timer.cancel();
        }
        if (task != null)
        {
            task.cancel();
        }
        // Paused seconds are added to both the clock and the drift count; for example, paused at
        // 100 and resumed at 160 adds 60 to each, which can trigger a re-sync on the next tick.
        if (pauseTime != 0)
        {
            serverTime += System.currentTimeMillis() / 1000 - pauseTime;
            countTimeCounts += (System.currentTimeMillis() / 1000 - pauseTime);
        }
        timer = new Timer();
        task = new MyTimerTask();
        // Zero delay so the banner is rechecked at once after resuming.
        timer.schedule(task, 0, COUNT_TIME_DELAY);
    }
    
    /**
     * Each tick hands its work to the main thread, so serverTime and the other fields are changed
     * only there.
     */
    class MyTimerTask extends TimerTask
    {
        @Override
        public void run()
        {
            // Runs on the Timer thread. The counters are advanced and the check runs in the
            // runnable posted to the main looper.
            handler.post(new Runnable()
            {
                
                @Override
                public void run()
                {
                    // Each tick counts as one second of server time between syncs.
                    serverTime++;
                    countTimeCounts++;
                    
                    // The pending flag keeps a second request from being sent while one re-sync is
                    // in flight; getServerTime clears it and zeroes the count.
                    if (countTimeCounts > REGET_SERVER_TIME_COUNTS && !isRegettingServerTime)
                    {
                        getServerTime();
                        isRegettingServerTime = true;
                    }
                    checkHuoDong();
                }
            });
            
        }
    }
    
    public interface UpdateBannerListener
    {
        void onUpdate(NewYearHuoDong[] newYearHuoDongs);
    }
}
