/*
 * Wraps the location SDK in a process-wide singleton that runs one locate at a time and passes its
 * result to every listener queued while it ran. Once a locate has succeeded in this process,
 * getLocation answers at once from the remembered result. Before that, it behaves like
 * getLocationForResult: it queues the listener and calls locate. A success stores coordinates and
 * names both in fields and in ProfileConfigUtils, and the province, city and district getters fall
 * back to ProfileConfigUtils until the first success.
 */
package com.uc108.mobile.gamecenter.profilemodule.request;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileConfigUtils;

import ct.tcy.location.TcyLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位：通过定位SDK获取经纬度和省市区，成功后保存为最近一次定位地址。
 * 同一时间只发起一次定位，期间的请求在结果出来后一起回调。
 */
public class HallLocationManager {

    /**
     * 定位回调。onError 默认不处理
     */
    public static abstract class HallLocationListener {
        /**
         * @param dtLocation 地推定位城市，没有时为空字符串
         */
        public abstract void onResult(String province, String city, String district, String dtLocation);

        public void onError(TcyLocation tcyLocation) {

        }
    }

    private double latitude;
    private double longitude;
    private String province = "";
    private String city = "";
    private String district = "";
    /**
     * Set only on success and never cleared, so after the first success getLocation stops
     * locating; getLocationForResult still asks for a fresh fix.
     */
    private boolean hasLocated = false;
    /**
     * Blocks overlapping SDK calls; both callbacks reset it so the next locate can start.
     */
    private boolean isLocating = false;
    /**
     * Listeners waiting for the running locate; takeListeners empties it just before they are
     * called.
     */
    private final List<HallLocationListener> waitingListeners = new ArrayList<HallLocationListener>();

    private HallLocationManager() {

    }

    private static class Holder {
        private static final HallLocationManager INSTANCE = new HallLocationManager();
    }

    public static HallLocationManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 本次运行中已经定位成功时直接回调结果，否则发起定位
     */
    public void getLocation(HallLocationListener listener) {
        if (hasLocated) {
            if (listener != null) {
                // The dtLocation value is read from ProfileConfigUtils at call time, not
                // remembered here.
                listener.onResult(province, city, district, ProfileConfigUtils.getInstance().getDituiLocation());
            }
            return;
        }
        getLocationForResult(listener);
    }

    /**
     * 重新定位后回调
     */
    public void getLocationForResult(HallLocationListener listener) {
        if (listener != null) {
            // Queued before locate runs, so a listener added during a running locate is answered
            // by that run's result.
            waitingListeners.add(listener);
        }
        locate();
    }

    /**
     * 发起一次定位
     */
    public void locate() {
        // A call made while locating just returns; its caller's listener is already in the queue.
        if (isLocating) {
            return;
        }
        isLocating = true;
        TcyLocation.locate(CtGlobalDataCenter.applicationContext, new TcyLocation.LocationListener() {
            @Override
            public void onResult(TcyLocation location) {
                isLocating = false;
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                // Null names become empty strings, so listeners and saved values never see null.
                province = location.getProvince() == null ? "" : location.getProvince();
                city = location.getCity() == null ? "" : location.getCity();
                district = location.getDistrict() == null ? "" : location.getDistrict();
                hasLocated = true;
                // Saved before listeners run, so a listener that reads ProfileConfigUtils already
                // sees the new location.
                ProfileConfigUtils.getInstance().setLastLocateLocation(province, city, district);
                String dtLocation = ProfileConfigUtils.getInstance().getDituiLocation();
                for (HallLocationListener listener : takeListeners()) {
                    listener.onResult(province, city, district, dtLocation);
                }
            }

            @Override
            public void onError(TcyLocation location) {
                isLocating = false;
                LogUtil.d("HallLocationManager locate error: " + location.getErrorInfo());
                // 有坐标但没有地址时仍记下坐标
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                for (HallLocationListener listener : takeListeners()) {
                    listener.onError(location);
                }
            }
        });
    }

    private List<HallLocationListener> takeListeners() {
        // Copies and clears before calling out. A listener that calls getLocationForResult inside
        // its callback lands in the fresh queue and starts a new locate, because isLocating was
        // already reset; it is neither lost nor called twice.
        List<HallLocationListener> listeners = new ArrayList<HallLocationListener>(waitingListeners);
        waitingListeners.clear();
        return listeners;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * 最近一次定位的省份，本次运行未定位时取保存的值
     */
    public String getProvince() {
        return hasLocated ? province : ProfileConfigUtils.getInstance().getLastLocateProvince();
    }

    public String getCity() {
        return hasLocated ? city : ProfileConfigUtils.getInstance().getLastLocateCity();
    }

    public String getDistrict() {
        return hasLocated ? district : ProfileConfigUtils.getInstance().getLastLocateDistrict();
    }
}
