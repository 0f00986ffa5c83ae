/*
 * Picks the home-page background image and its matching bottom bar, either from server JSON or
 * from lists cached earlier. dealHomePageBgData parses the array with Gson, attaches bar items
 * read from the same array, prefetches images, splits the entries into a high list (prior 1 or
 * above) and a low list, and caches both. refreshHomePageBgData draws random entries, high list
 * first. isLoadHomeBg accepts an entry whose time window is current and whose image is cached, and
 * as side effects it sets uri and configures BottomBarLogic. When no entry is accepted, callers
 * fall back to the local drawable and a default bar. showHomePageBg shows whatever uri holds.
 */
package com.cymevo.m.hallhomemodule.util;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.bean.HomePageBg;
import com.cymevo.m.hallhomemodule.logic.BottomBarLogic;
import com.cymevo.m.hallhomemodule.sp.HomeConfigManager;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.listener.CtImageLoadingListener;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hall.bean.BottomBarBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageBgManager {

    private HomePageBgManager() {

    }

    /**
     * Background chosen by the last accepted entry or fallback. It stays null until one of those
     * paths assigns it.
     */
    private Uri uri;

    public Uri getHomePageUri() {
        return this.uri;
    }

    /**
     * The holder class creates the single instance lazily, through class loading, on the first
     * getInstance call.
     */
    private static class HomePageBgManagerHolder {
        static HomePageBgManager instace = new HomePageBgManager();
    }

    public static HomePageBgManager getInstance() {
        return HomePageBgManagerHolder.instace;
    }


    /**
     * Keeps the high and low lists under the two keys below, so later selections can run without
     * fresh JSON.
     */
    private CacheHelper<List<HomePageBg>> cacheHelper = new CacheHelper<>();
    private static final String CACHE_HIGH_KEY = "highkey";
    private static final String CACHE_LOWER_KEY = "lowerkey";
    /**
     * Used both for the random draw order within a list and for the choice of local fallback
     * image.
     */
    private Random random = new Random();
    /**
     * There is only one local drawable, so the fallback index is always 0.
     */
    private int[] localBgs = {R.drawable.default_bg};

    //记录背景图片加载情况的MAP
    private ConcurrentHashMap<String, Boolean> loadBgUrlMap = new ConcurrentHashMap<>();

    /**
     * Parses and caches only. It makes no selection, so uri and the bar are unchanged.
     */
    public List<HomePageBg> dealHomePageBgData(JSONArray jsonArray) {
        return dealHomePageBgData(jsonArray, false);
    }

    /**
     * Also runs a selection on the fresh lists. If no entry qualifies, it falls back to the local
     * image and the default bar.
     */
    public List<HomePageBg> dealHomePageBgDataForLocationModify(JSONArray jsonArray) {
        return dealHomePageBgData(jsonArray, true);
    }

    /**
     * @param jsonArray
     * @param isLocation 是否是需要根据地域刷新背景数据
     * @return
     */
    private List<HomePageBg> dealHomePageBgData(JSONArray jsonArray, boolean isLocation) {
        // Null input returns null and leaves the cache untouched.
        if (jsonArray == null) {
            return null;
        }
        Gson gson = new Gson();
        // dealBottomBarData reads the same array again and matches entries by index, so this list
        // must keep the array's order.
        List<HomePageBg> homePageBgs = gson.fromJson(jsonArray.toString(), new TypeToken<List<HomePageBg>>() {
        }.getType());
        //给homePageBgs中注入底部栏的数据
        dealBottomBarData(jsonArray, homePageBgs);
        //对homePageBgs的数据进行区分，权重大的放高权重表中，权重小的放低权重表中，当两个表中，都没有有效的数据时，使用本地图片
        final List<HomePageBg> highBgs = new ArrayList<>();
        final List<HomePageBg> lowerBgs = new ArrayList<>();
        for (final HomePageBg homePageBg : homePageBgs) {
            prefetchImage(homePageBg);
            // A prior of 1 or above goes to the high list. A prior of 0 or below goes to the low
            // list.
            if (homePageBg.prior >= 1) {
                highBgs.add(homePageBg);
            } else {
                lowerBgs.add(homePageBg);
            }
        }
        // The cached lists are separate list objects. Entries that the location path later removes
        // from highBgs and lowerBgs therefore stay in the saved lists.
        List<HomePageBg> cacheListHig = new ArrayList<>();
        cacheListHig.addAll(highBgs);
        List<HomePageBg> cacheListLow = new ArrayList<>();
        cacheListLow.addAll(lowerBgs);
        //对背景数据进行本地存储
        cacheHelper.saveObject(CACHE_HIGH_KEY, cacheListHig);
        cacheHelper.saveObject(CACHE_LOWER_KEY, cacheListLow);

        // Only the location path selects at once. The plain path leaves selection to
        // initHomePageBgData or loadHomePageImage.
        if (isLocation) {
            chooseLocationRefreshBgs(highBgs, lowerBgs);
        }
        return homePageBgs;
    }

    /**
     * 预取图片：将背景图片和底栏的icon缓存到本地磁盘
     */
    private void prefetchImage(HomePageBg homePageBg) {
        // The background URL is passed on even when empty, while empty icon URLs are skipped. The
        // bar background is prefetched only when the entry has a bar list.
        if (homePageBg != null) {
            //预取背景图片
            HallImageLoader.getInstance().prefetchImageToDiskCache(homePageBg.bgUrl);

            if (homePageBg.barBeanList != null) {
                for (BottomBarBean barBean : homePageBg.barBeanList) {
                    //预取底部栏icon
                    if (!TextUtils.isEmpty(barBean.iconUrl)) {
                        HallImageLoader.getInstance().prefetchImageToDiskCache(barBean.iconUrl);
                    }
                    //预取底部栏选中icon
                    if (!TextUtils.isEmpty(barBean.selectIconUrl)) {
                        HallImageLoader.getInstance().prefetchImageToDiskCache(barBean.selectIconUrl);
                    }
                }
                //预取底部栏的背景图
                HallImageLoader.getInstance().prefetchImageToDiskCache(homePageBg.bottomBgUrl);
            }
        }
    }

    /**
     * 选择地域，刷新背景和底部栏
     *
     * @param highBgs  优先级高的集合
     * @param lowerBgs 优先级低的集合
     */
    private void chooseLocationRefreshBgs(List<HomePageBg> highBgs, List<HomePageBg> lowerBgs) {

        boolean loadLocal = refreshHomePageBgData(highBgs, lowerBgs);

        // true means no entry was accepted, so uri and the bar still need defaults. init(0) sets
        // the show mode before the items load. With game aggregation on, the items come from meta
        // data; otherwise they are the four built-in entries.
        if (loadLocal) {

            //显示本地图片
            uri = Uri.parse("res:///" + localBgs[random.nextInt(localBgs.length)]);
            //给底部栏加数据
            BottomBarLogic.getInstance().init(0);
            if (ApiManager.getGameAggregationApi().isOpenGameAggregation()) {
                initGameAggregationDefaultBottomBar();
            } else {
                initNormalDefaultBottomBar();
            }
        }
    }

    public void initHomePageBgData() {
        // A missing cache gives empty lists, which leads to the local fallback.
        boolean loadLocal = refreshHomePageBgData(cacheHelper.openObjectSync(CACHE_HIGH_KEY), cacheHelper.openObjectSync(CACHE_LOWER_KEY));
        if (loadLocal) {
            //显示本地图片
            uri = Uri.parse("res:///" + localBgs[random.nextInt(localBgs.length)]);
            //给底部栏加数据
            BottomBarLogic.getInstance().init(0);
            if (ApiManager.getGameAggregationApi().isOpenGameAggregation()) {
                initGameAggregationDefaultBottomBar();
            } else {
                initNormalDefaultBottomBar();
            }
        }
    }

    /**
     * Reads the meta-data string bottomBarFunction. Entries are separated by |, and each is split
     * by * into a code or link and a label. Entries with fewer than two parts, no matching
     * drawable, or an exception are dropped. An empty string returns without loading any bar.
     */
    private void initGameAggregationDefaultBottomBar() {
        String functionString = Utils.getMetaInfoDataString("bottomBarFunction");
        if (TextUtils.isEmpty(functionString)) {
            return;
        }
        List<BottomBarBean> barBeanList = new ArrayList<>();
        String[] functions = functionString.split("\\|");
        for (int i = 0; i < functions.length; i++) {
            BottomBarBean barBean = new BottomBarBean();
            String[] func = functions[i].split("\\*");
            if (func.length < 2) {
                continue;
            }

            int resId;
            try {
                if (functions[i].startsWith("http")) {
                    barBean.functionLink = func[0];
                    //处理拼接图片名字时，需要过滤掉链接中的一些符号
                    String s = func[0].replace("://", "_").replace(".", "_").replace("/", "_").replace(":", "_");
                    resId = Utils.getIdByName("drawable", s.toLowerCase());
                } else {
                    barBean.functionStr = func[0];
                    resId = Utils.getIdByName("drawable", func[0].toLowerCase());
                }
                barBean.functionName = func[1];
                // 0 means no drawable has that name, so the entry is dropped even though its
                // fields were filled.
                if (resId == 0) {
                    continue;
                }
            } catch (Exception e) {
                continue;
            }
            barBean.iconUrl = "res:///" + resId;
            barBeanList.add(barBean);
        }
        // No background URL is passed for this bar.
        BottomBarLogic.getInstance().loadBottomBar(barBeanList, null);
    }

    /**
     * With game aggregation off, an entry whose bar has fewer than this many items gets the
     * default bar instead.
     */
    private static final int BAR_BEAN_MIN_SIZE = 4;

    /**
     * Four fixed entries with normal and selected local icons and no labels. The list order is the
     * order they are added, not the variable numbering, so barBean4 comes second.
     */
    public void initNormalDefaultBottomBar() {
        List<BottomBarBean> barBeans = new ArrayList<>();
        BottomBarBean barBean1 = new BottomBarBean();
        barBean1.functionStr = "Fjdyx";
        barBean1.iconUrl = "res:///" + R.drawable.ic_home_page_nor;
        barBean1.selectIconUrl = "res:///" + R.drawable.ic_home_page_hover;
        barBeans.add(barBean1);
        BottomBarBean barBean4 = new BottomBarBean();
        barBean4.functionStr = "Fsrkf";
        barBean4.iconUrl = "res:///" + R.drawable.ic_home_playtogether_unpressed;
        barBean4.selectIconUrl = "res:///" + R.drawable.ic_home_playtogether_pressed;
        barBeans.add(barBean4);
        BottomBarBean barBean2 = new BottomBarBean();
        barBean2.functionStr = "Fyxk";
        barBean2.iconUrl = "res:///" + R.drawable.ic_home_friend_nor;
        barBean2.selectIconUrl = "res:///" + R.drawable.ic_home_friend_hover;
        barBeans.add(barBean2);
        BottomBarBean barBean3 = new BottomBarBean();
        barBean3.functionStr = "Ftcyw";
        barBean3.iconUrl = "res:///" + R.drawable.ic_me_nor;
        barBean3.selectIconUrl = "res:///" + R.drawable.ic_me_hover;
        barBeans.add(barBean3);
        BottomBarLogic.getInstance().loadBottomBar(barBeans, "res:///" + R.drawable.bg_tab_bottom);
    }

    /**
     * 判断是否需要该背景
     *
     * @param homePageBg
     * @return
     */
    private boolean isLoadHomeBg(List<HomePageBg> homePageBgs, HomePageBg homePageBg) {

        //检查背景的时间区间是否满足要求，（timeRangeMode为1时不限时间）
        boolean loadHome = (homePageBg.timeRangeMode != 1);
        // timeRangeMode 1 skips the time check. Otherwise an entry is rejected if the current
        // clock is before beginTimestamp or after endTimestamp. Every rejection removes the entry
        // from homePageBgs, and refreshHomePageBgData relies on that to finish its loop.
        if (loadHome && (homePageBg.endTimestamp < System.currentTimeMillis()
                || homePageBg.beginTimestamp > System.currentTimeMillis())) {//当结束时间小于当前时间或者开始时间大于当前时间
            loadHome = false;
            //移除所有时间不匹配的数据
            homePageBgs.remove(homePageBg);
        } else {
            //检查背景链接是否为空，不为空需要检查链接的缓存情况

            // 1.使用背景链接对背景是否已经预加载到磁盘进行判断
            boolean isHaveCache = TextUtils.isEmpty(homePageBg.bgUrl) || HallFrescoImageLoader.isCacheInDisk(homePageBg.bgUrl);

            // 2.使用背景链接对加载到磁盘的结果进行MAP记录
            if (!isHaveCache) {
                // bgUrl is non-empty here, because an empty URL already counted as cached in step
                // 1. The map only holds downloads started in this process.
                isHaveCache = loadBgUrlMap.containsKey(homePageBg.bgUrl) && loadBgUrlMap.get(homePageBg.bgUrl);
            }

            // 3.使用sharedpreferences里面缓存的数据进行缓存检查
            if (!isHaveCache) {
                // This flag is written by a successful download, which may have happened in an
                // earlier run.
                isHaveCache = TextUtils.isEmpty(homePageBg.bgUrl) || HomeConfigManager.getInstance().getBooleanValue(homePageBg.bgUrl);
            }

            if (isHaveCache) {

                //有缓存可以使用背景，开始设置底部栏
                loadHome = true;

                //是否需要使用本地图片，当链接有空的时候使用本地图片
                if (!TextUtils.isEmpty(homePageBg.bgUrl)) {
                    uri = Uri.parse(homePageBg.bgUrl);
                } else {
                    uri = Uri.parse("res:///" + localBgs[random.nextInt(localBgs.length)]);
                }

                //是否需要使用默认底栏(未开启游戏聚合，且传入的list为null或长度不足4时，直接使用默认底栏)
                boolean isOpenGame = ApiManager.getGameAggregationApi().isOpenGameAggregation();
                // loadBottomBarBg is called after initNormalDefaultBottomBar, so the entry's
                // bottomBgUrl is applied after the default bar's own background.
                if (!isOpenGame && (homePageBg.barBeanList == null || homePageBg.barBeanList.size() < BAR_BEAN_MIN_SIZE)) {
                    BottomBarLogic.getInstance().init(0);
                    initNormalDefaultBottomBar();
                    BottomBarLogic.getInstance().loadBottomBarBg(homePageBg.bottomBgUrl);
                } else {
                    //展示形式
                    BottomBarLogic.getInstance().init(homePageBg.bottomBarShowMode);
                    //加载底部栏数据
                    BottomBarLogic.getInstance().loadBottomBar(homePageBg.barBeanList, homePageBg.bottomBgUrl);
                }

            } else {
                loadHome = false;
                //如果没有选中有缓存的这项，则去加载，并移除该数据。
                if (!loadBgUrlMap.containsKey(homePageBg.bgUrl)) {
                    // Putting false first marks the download as started. Later checks then neither
                    // start it again nor treat it as cached until the callback writes true.
                    loadBgUrlMap.put(homePageBg.bgUrl, false);
                    HallImageLoader.getInstance().loadImage(homePageBg.bgUrl, new CtImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String key, View view) {

                        }

                        @Override
                        public void onLoadingComplete(int result, String key, View view, Bitmap bitmap, String msg) {
                            // Only result 0 is recorded. The URL is then marked in the map and in
                            // preferences, so a later selection accepts this entry.
                            if (result == 0) {
                                loadBgUrlMap.put(homePageBg.bgUrl, true);
                                HomeConfigManager.getInstance().setBooleanValue(homePageBg.bgUrl, true);
                            }
                        }

                    });

                }

                //从当前序列中移除该数据
                homePageBgs.remove(homePageBg);
            }
        }
        return loadHome;
    }

    /**
     * 判断哪一组背景被选中
     */
    public void loadHomePageImage() {
        // The result is ignored, so when nothing qualifies, uri and the bar keep their earlier
        // values.
        List<HomePageBg> highBgs = cacheHelper.openObjectSync(CACHE_HIGH_KEY);
        List<HomePageBg> lowerbgs = cacheHelper.openObjectSync(CACHE_LOWER_KEY);
        //先使用高权重的数据，没有可用数据时使用权重较低的
        refreshHomePageBgData(highBgs, lowerbgs);
    }

    /**
     * 先在高优先级序列中随机取背景检查，满足条件就展示；
     * 高优先级序列中没有满足条件的背景时，再在低优先级序列中随机取背景检查。
     *
     * @return 是否加载的本地图片，为false加载的是网络图片
     */
    private boolean refreshHomePageBgData(List<HomePageBg> highBgs, List<HomePageBg> lowerbgs) {
        // Null lists count as empty. Both loops are then skipped and the method returns true.
        if (highBgs == null) {
            highBgs = new ArrayList<>();
        }

        if (lowerbgs == null) {
            lowerbgs = new ArrayList<>();
        }

        int highSize = highBgs.size();
        int lowSize = lowerbgs.size();

        //首先检查高权重的组
        boolean isHightHit = false;
        boolean isLowHit = false;

        // Runs at most the starting size. Each miss removes the drawn entry, so every entry is
        // tried at most once. Example: with 3 entries, if the first draw has expired it is
        // removed, and the next draw is from the remaining 2.
        for (int index = 0; index < highSize; index++) {
            if (highBgs.size() <= 0) {
                break;
            }
            int position = random.nextInt(highBgs.size());
            HomePageBg homePageBg = highBgs.get(position);
            //判断是否这个背景是否需要加载，满足条件就加载这个背景
            if (isLoadHomeBg(highBgs, homePageBg)) {
                isHightHit = true;
                break;
            }
        }

        //高权重组里面没有满足的，使用低权重组中的
        if (!isHightHit) {
            // The low list is tried only when no high entry was accepted.
            for (int index = 0; index < lowSize; index++) {
                if (lowerbgs.size() <= 0) {
                    break;
                }
                int position = random.nextInt(lowerbgs.size());
                HomePageBg homePageBg = lowerbgs.get(position);
                //判断是否这个背景是否需要加载，满足条件就加载这个背景
                if (isLoadHomeBg(lowerbgs, homePageBg)) {
                    isLowHit = true;
                    break;
                }
            }
        }

        if (!isHightHit && !isLowHit) {
            //如果都没有命中的话，使用本地图片
            return true;
        }
        return false;
    }

    /**
     * Loads the current uri, so call it after a selection or fallback has set one.
     */
    public void showHomePageBg(CtSimpleDraweView bgiv) {
        HallImageLoader.getInstance().loadImage(bgiv, uri, true, null);
    }

    /**
     * 给homePageBgs添加底部栏的数据
     *
     * @param jsonArray    用于解析的json数组
     * @param honePageBg   待添加底部栏的homnePageBg 此对象中不会有底部栏的数据
     */
    private void dealBottomBarData(JSONArray jsonArray, List<HomePageBg> honePageBg) {
        // Items come from each element's BottomBarContent array. Name is the label, Before and
        // After are the normal and selected icons, and Function's Short and Link are the code and
        // the link.
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // Element i fills entry i of the Gson list, which relies on both keeping the same
                // order.
                JSONArray jsonArrayBottomBar = jsonArray.getJSONObject(i).optJSONArray("BottomBarContent");
                List<BottomBarBean> newIcons = new ArrayList<>();
                if (jsonArrayBottomBar == null || jsonArrayBottomBar.length() == 0) {
                    continue;
                }
                for (int j = 0; j < jsonArrayBottomBar.length(); j++) {
                    BottomBarBean bottomBarBean = new BottomBarBean();
                    JSONObject resultJsonObject = jsonArrayBottomBar.getJSONObject(j);
                    if (resultJsonObject != null) {
                        bottomBarBean.functionName = resultJsonObject.optString("Name");
                        bottomBarBean.iconUrl = resultJsonObject.optString("Before");
                        bottomBarBean.selectIconUrl=resultJsonObject.optString("After");
                        final JSONObject functionJsonObject = resultJsonObject.optJSONObject("Function");
                        if (functionJsonObject != null) {
                            bottomBarBean.functionStr = functionJsonObject.optString("Short");
                            bottomBarBean.functionLink = functionJsonObject.optString("Link");
                        }
                        newIcons.add(bottomBarBean);
                    }
                }
                // The items replace barBeanList when game aggregation is on or the hall API judges
                // them valid. Otherwise the value Gson set is kept.
                if (!(!ApiManager.getGameAggregationApi().isOpenGameAggregation() && !ApiManager.getHallApi().isBottomBarVaild(newIcons))) {
                    honePageBg.get(i).barBeanList = newIcons;
                }
            } catch (JSONException e) {
                Log.e("bottomBarLogic","bar data error");
            }
        }
    }
}
