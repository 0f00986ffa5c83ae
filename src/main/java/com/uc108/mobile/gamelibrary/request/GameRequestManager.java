/*
 * Builds and sends the game-library list request, and turns its response into cached lists and
 * settings. getListAllGame queues a GetAllGameRunnable on the single-thread executor. That
 * runnable merges installed games with downloaded-but-uninstalled ones, takes a version snapshot
 * of each, and POSTs them with the last stored update time. The response reaches an
 * AbstractListGameCenterListener, whose onSuccess queues a ListGameCenterRunnable to parse it;
 * that runnable stores the blacklists, switch list, tag lists and app cache, saves the new update
 * time, calls onResult and then checks silent downloads. The class also offers a blocking per-game
 * update check, an async status poll that compares against the same stored time, and an
 * installed-apps upload throttled to once a day.
 */
package com.uc108.mobile.gamelibrary.request;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.ct108.download.CtDownloadManager;
import com.ct108.download.DownloadTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymevo.m.cthttp.RequestManager;
import com.cymevo.m.cthttp.listener.JsonListener;
import com.cymevo.m.cthttp.request.JsonRequest;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.cymevo.m.cthttp.response.SyncResponse;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.hallcommonutils.utils.ChannelUtils;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.HallRequestUtils;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.InstallGame;
import com.uc108.mobile.gamelibrary.bean.TcyTag;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.library.mcagent.BusinessUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameRequestManager {

    /**
     * The holder class is initialized on the first call, so the single instance is created lazily
     * and exactly once under the JVM's class-initialization rules.
     */
    public static GameRequestManager getInstance() {
        return GameRequestHolder.instance;
    }

    private static class GameRequestHolder {
        public static GameRequestManager instance = new GameRequestManager();
    }

    public static final String GAME_PLAY_TYPE_JINGDIAN = "1";   //经典游戏列表
    public static final String GAME_PLAY_TYPE_YIQIWAN = "2";    //一起玩游戏列表

    /**
     * 获取游戏中心列表
     */
    public void getListAllGame(final boolean isClean, final boolean needSendBroadCast) {
        // Reduces the outcome to broadcasts: success broadcasts only when needSendBroadCast is
        // set, while an error always broadcasts the error action whatever the flag is.
        AbstractListGameCenterListener listener = new AbstractListGameCenterListener() {
            @Override
            public void onResult(List<AppBean> resultlist, String updateTime, List<TcyTag> gameCategoryList, List<TcyTag> openRoomGameCategoryList) {
                if (needSendBroadCast) {
                    GameBroadCastManager.getInstance().sendBroadcast("GAME_CENTER_UPDATE");
                }
            }

            @Override
            public void onError(int resultCode, String desc) {
                GameBroadCastManager.getInstance().sendBroadcast("GAME_CENTER_UPDATE_ERROR");
            }
        };


        getListAllGame(listener, null, isClean);
    }

    /**
     * Work is queued rather than run inline because building the request reads the download and
     * install caches and does package lookups; onSuccess uses the same executor call to queue the
     * response parsing.
     */
    public void getListAllGame(AbstractListGameCenterListener listener, String tag, boolean isClean) {
        GetAllGameRunnable r = new GetAllGameRunnable(listener, tag, isClean);
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(r);
    }

    /**
     * Collects the local game state and sends it; it is built per request and holds the caller's
     * listener until the async response arrives.
     */
    class GetAllGameRunnable extends TaskBase {
        private Context mContext;
        private AbstractListGameCenterListener listener;
        private String tag;
        private boolean isClean;

        public GetAllGameRunnable(AbstractListGameCenterListener listener, String tag, boolean isClean) {
            this.listener = listener;
            this.tag = tag;
            this.isClean = isClean;
        }

        public void run() {
            // Start time for the elapsed-time log written once the request has been handed off.
            long time = System.currentTimeMillis();
            Map<String, Object> paramMap = new HashMap<String, Object>();
            Map<String, AppBean> installMap = new HashMap<String, AppBean>();
            List<AppBean> combineList = new ArrayList<>();
            // A download is kept only when its cached bean exists, is not this host app's own
            // package and is not installed; installed games come from the install list below, so
            // the install state takes precedence.
            List<DownloadTask> downloadTasks = CtDownloadManager.getInstance().getAllDownloadTask();
            if (downloadTasks != null) {
                for (DownloadTask downloadTask : downloadTasks) {
                    if (null != downloadTask) {
                        //下载map只作为安装的补充，实际以安装为准
                        AppBean appBean = GameCacheManager.getInstance().getAppCache(downloadTask.getId());
                        if (appBean != null && !GameUtils.getPackageName().equals(appBean.gamePackageName) && !GameUtils.isGameInstalled(appBean)) {
                            combineList.add(appBean);
                        }
                    }
                }
            }

            // Starts true and becomes false only when some installed package is already in the app
            // cache and that cache holds more than four beans. For example, five cached beans
            // gives false, while an empty cache on a fresh install sends true.
            boolean isFirstReqOfGameLib = true;
            List<InstallGame> installGameList = GameCacheManager.getInstance().getInstallGamesSimple();
            if (!CollectionUtils.isEmpty(installGameList)) {
                for (InstallGame installGame : installGameList) {
                    if (null != installGame) {
                        AppBean appBean = GameCacheManager.getInstance().getAppCache(installGame.packageName);
                        // Installed packages unknown to the cache still get reported, through a
                        // minimal bean built from the install record.
                        if (appBean == null) {
                            appBean = new AppBean();
                            appBean.gamePackageName = installGame.packageName;
                            appBean.gameVersion = installGame.versionName;
                            appBean.gameVersionCode = String.valueOf(installGame.versionCode);
                            appBean.appType = installGame.gameType;
                        } else { //如果本地缓存中有，说明这个包有可能是已经请求一次游戏列表了，不是第一次刷游戏大厅
                            List<AppBean> gameList = GameCacheManager.getInstance().getAllAppBeans();
                            if (gameList != null && gameList.size() > 4) {
                                isFirstReqOfGameLib = false;
                            }
                        }
                        combineList.add(appBean);
                    }
                }
            }

            // Keyed by package name, so a later entry overwrites an earlier one and duplicates
            // collapse to one bean; resultList then follows HashMap iteration order, not insertion
            // order.
            for (AppBean apkBean : combineList) {
                if (null != apkBean) {
                    installMap.put(apkBean.gamePackageName, apkBean);
                }
            }

            List<AppBean> resultList = new ArrayList<>(installMap.values());

            // Fresh beans carry only the fields the server needs, so the version overrides below
            // never alter the beans held by the cache.
            List<AppBean> uploadAppBeanList = new ArrayList<>();
            for (AppBean appBean : resultList) {
                if (appBean != null) {
                    AppBean tempAppBean = new AppBean();
                    tempAppBean.gamePackageName = appBean.gamePackageName;
                    // Version source, in order: the installed package; otherwise the download
                    // task's version name with an empty version code; otherwise the values from
                    // the cache or the install record.
                    if (GameUtils.isGameInstalled(appBean)) {
                        tempAppBean.gameVersion = GameUtils.getGameVersionName(appBean);
                        tempAppBean.gameVersionCode = String.valueOf(GameUtils.getGameVersionCode(appBean));
                    } else {

                        DownloadTask task = CtDownloadManager.getInstance().findDownloadTaskById(appBean.gamePackageName);
                        if (task != null) {
                            tempAppBean.gameVersion = task.getVersionName();
                            tempAppBean.gameVersionCode = "";
                        } else {
                            tempAppBean.gameVersion = appBean.gameVersion;
                            tempAppBean.gameVersionCode = appBean.gameVersionCode;
                        }
                    }
                    tempAppBean.appType = appBean.appType;
                    tempAppBean.gameName = appBean.gameName;
                    tempAppBean.gameAbbreviation = appBean.gameAbbreviation;
                    tempAppBean.appId = appBean.appId;
                    uploadAppBeanList.add(tempAppBean);
                }
            }
            // isClean sends an empty UpDate instead of game_center_update_time, which is written
            // only after a response has been fully parsed into the cache.
            if (isClean) {
                paramMap.put("UpDate", "");
            } else {
                paramMap.put("UpDate", GameLibraryConfigManager.getInstance().getStringValue("game_center_update_time"));
            }
            try {
                paramMap.put("IsFirstReqOfGameLib", isFirstReqOfGameLib);
                paramMap.put("AppList", uploadAppBeanList);
                Uri.Builder builder = Uri.parse(HallRequestUtils.getBaseUrl()).buildUpon()
                        .appendEncodedPath("/api/AppV2/GetGameLibrary");
                // Gson serializes the whole map, bean list included, and the string is reparsed
                // into org.json form for JsonRequest; only a JSONException from that reparse is
                // caught.
                Gson gson = new Gson();
                String json = gson.toJson(paramMap);
                JSONObject params = new JSONObject(json);

                LogUtil.e(builder.toString());
                // The caller's listener receives the response, and its onSuccess moves the parsing
                // onto another queued task.
                JsonRequest<JSONObject> request = new JsonRequest<JSONObject>(builder.toString(), listener);
                request.setRequestData(params);
                request.setRequestMethod("POST");
                request.setRequestHeaders(HallRequestUtils.getHeaderMap());
                RequestManager.getInstance().sendAsyncRequest(request);
                LogUtil.i("zht111", "GetAllGameRunnable waste time3:" + (System.currentTimeMillis() - time));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }


    /**
     * Subclasses supply onResult and onError. The parsed-success path and the transport-error path
     * both finish with a silent-download check, after onResult or after onError respectively.
     */
    public abstract static class AbstractListGameCenterListener extends JsonListener {

        @Override
        public void onSuccess(JSONObject jsonObject, BaseResponse response) {
            // new Handler() binds to the calling thread's Looper, so onSuccess has to run on a
            // thread that has one. The parse task calls onResult directly on the executor thread.
            Handler handler = new Handler();
            TaskBase r = new ListGameCenterRunnable(jsonObject, handler);
            ThreadManager.getInstance().addTaskToSingleThreadExecutor(r);


        }

        class ListGameCenterRunnable extends TaskBase {
            private JSONObject jsonObject;
            private Handler handler;

            public ListGameCenterRunnable(JSONObject jsonObject, Handler handler) {
                super();
                this.jsonObject = jsonObject;
                this.handler = handler;
            }

            /**
             * Joins each entry's PackageName with commas, so [{PackageName:a},{PackageName:b}]
             * gives "a,b". The result is stored only when non-empty, so an empty array leaves the
             * previously saved list untouched but still returns "".
             */
            private String parseMyBlackAppArray(JSONArray myBlackAppJSONArray) {
                if (myBlackAppJSONArray != null) {
                    StringBuilder myBlackAppListStr = new StringBuilder();
                    for (int i = 0; i < myBlackAppJSONArray.length(); i++) {
                        JSONObject tempJsonObject = myBlackAppJSONArray.optJSONObject(i);
                        if (tempJsonObject != null) {
                            myBlackAppListStr.append(tempJsonObject.optString("PackageName"));
                            if (i < myBlackAppJSONArray.length() - 1) {
                                myBlackAppListStr.append(",");
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(myBlackAppListStr.toString())) {
                        GameLibraryConfigManager.getInstance().setLongStringToFile("my_black_game_list", myBlackAppListStr.toString());
                    }
                    return myBlackAppListStr.toString();
                }
                return "";
            }


            /**
             * Every list is stored before replaceAppCache, and the new update time is saved only
             * after it; if parsing throws earlier, the old time stays and the next request asks
             * for the same increment again.
             */
            public void run() {
                LogUtil.e(jsonObject.toString());
                long time = System.currentTimeMillis();
                // This UpDate value becomes the UpDate sent by the next non-clean request, and on
                // the first run it also seeds recom_game_time.
                String gameCenterUpdateTime = jsonObject.optString("UpDate");
                JSONObject blackAppJsonObject = jsonObject.optJSONObject("AppBlack");
                String blackAppIdlList = "";
                String jsonPlayNumArrayStr = jsonObject.optString("AppStartNumList");
                if (jsonPlayNumArrayStr != null) {
                    GameLibraryConfigManager.getInstance().setLongStringToFile("game_play_num_list", jsonPlayNumArrayStr);
                }
                LogUtil.i("zht111", "waste time1:" + (System.currentTimeMillis() - time));
                // The server blacklist string is stored as received. black_app_first_time is
                // written only while the stored value is empty, so an empty StartTime keeps it
                // open until a non-empty one arrives.
                if (null != blackAppJsonObject) {
                    String firstStartTime = blackAppJsonObject.optString("StartTime");
                    blackAppIdlList = blackAppJsonObject.optString("AppIdBlackVal");
                    GameLibraryConfigManager.getInstance().setLongStringToFile("black_app_list", blackAppIdlList);
                    String blackAppFirstTime = GameLibraryConfigManager.getInstance().getStringValue("black_app_first_time");
                    if (TextUtils.isEmpty(blackAppFirstTime)) {
                        GameLibraryConfigManager.getInstance().setStringValue("black_app_first_time", firstStartTime);
                    }
                }
                JSONArray myBlackAppJSONArray = jsonObject.optJSONArray("MyAppBlack");
                String myBlackAppStr = "";
                if (null != myBlackAppJSONArray) {
                    myBlackAppStr = parseMyBlackAppArray(myBlackAppJSONArray);

                }
                LogUtil.i("zht111", "waste time2:" + (System.currentTimeMillis() - time));
                // Stored unconditionally and also passed to replaceAppCache below, so the file and
                // the cache receive the same string.
                String switchAppListStr = jsonObject.optString("AppSwitchList");
                GameLibraryConfigManager.getInstance().setLongStringToFile("switch_game_list", switchAppListStr);
                String classicCategoryArrayStr = jsonObject.optString("ClassicTcyTagList");
                List<TcyTag> gameCategoryList = new ArrayList<>();
                // Each tag list is parsed into TcyTag objects and cached together with its raw
                // JSON string.
                if (classicCategoryArrayStr != null) {
                    Gson gson = new Gson();
                    gameCategoryList = gson.fromJson(classicCategoryArrayStr, new TypeToken<List<TcyTag>>() {
                    }.getType());
                }
                GameCacheManager.getInstance().setGameCenterTagList(gameCategoryList, classicCategoryArrayStr);
                LogUtil.i("zht111", "waste time3:" + (System.currentTimeMillis() - time));

                String openRoomCategoryArrayStr = jsonObject.optString("OpenRoomTcyTagList");
                List<TcyTag> openRoomGameCategoryList = new ArrayList<>();
                if (openRoomCategoryArrayStr != null) {
                    Gson gson = new Gson();
                    openRoomGameCategoryList = gson.fromJson(openRoomCategoryArrayStr, new TypeToken<List<TcyTag>>() {
                    }.getType());
                }
                GameCacheManager.getInstance().setPlayTogetherTagList(openRoomGameCategoryList, openRoomCategoryArrayStr);
                LogUtil.i("zht111", "waste time4:" + (System.currentTimeMillis() - time));
                // New and removed apps are merged and filtered, then replace the app cache
                // together with the play counts, the switch list and both blacklists read above.
                List<AppBean> appBeanList = parseAppBeanList(gameCenterUpdateTime);
                appBeanList = GameUtils.doFilter(appBeanList);
                GameCacheManager.getInstance().replaceAppCache(appBeanList, jsonPlayNumArrayStr, switchAppListStr, blackAppIdlList, myBlackAppStr);
                LogUtil.i("zht111", "waste time41:" + (System.currentTimeMillis() - time));
                GameLibraryConfigManager.getInstance().setStringValue("game_center_update_time", gameCenterUpdateTime);
                // recom_game_time is set only once, from the first parsed response's update time,
                // and later responses leave it alone.
                boolean isRecomNull = TextUtils.isEmpty(GameLibraryConfigManager.getInstance().getStringValue("recom_game_time"));
                if (isRecomNull) {
                    GameLibraryConfigManager.getInstance().setStringValue("recom_game_time", gameCenterUpdateTime);
                }
                LogUtil.i("zht111", "waste time42:" + (System.currentTimeMillis() - time));
                // Runs on the executor thread, so a subclass must post any UI work itself.
                onResult(appBeanList, gameCenterUpdateTime, gameCategoryList, openRoomGameCategoryList);
                LogUtil.i("zht111", "waste time4:" + (System.currentTimeMillis() - time));
                checkSlientDownload();
                LogUtil.i("zht111", "waste time5:" + (System.currentTimeMillis() - time));
            }

            /**
             * Data entries come first and DelList entries follow with isOff set, so removed apps
             * stay in the list as flagged beans. For example, 3 Data and 1 DelList entries give 4
             * beans, the last with isOff true; entries that AppBean.getAppBean returns as null are
             * dropped.
             */
            private List<AppBean> parseAppBeanList(String updateTime) {
                List<AppBean> resultList = new ArrayList<>();

                JSONArray jsonNewArray = jsonObject.optJSONArray("Data");

                JSONArray jsonDelArray = jsonObject.optJSONArray("DelList");

                if (null != jsonNewArray) {
                    for (int i = 0; i < jsonNewArray.length(); i++) {
                        AppBean appBean = AppBean.getAppBean(jsonNewArray.optJSONObject(i), updateTime);
                        if (appBean != null) {
                            resultList.add(appBean);
                        }
                    }
                }

                if (null != jsonDelArray) {
                    for (int i = 0; i < jsonDelArray.length(); i++) {
                        AppBean appBean = AppBean.getAppBean(jsonDelArray.optJSONObject(i), updateTime);
                        if (appBean != null) {
                            appBean.isOff = true;
                            resultList.add(appBean);
                        }
                    }
                }
                return resultList;
            }

            private void checkSlientDownload() {
                GameDownloadManager.getInstance().checkSilentDownload();
            }
        }


        @Override
        public void onError(int resultCode, Exception e, BaseResponse response) {
            if (e != null) {
                LogUtil.e(e.toString());
                onError(resultCode, e.toString());
            } else {
                onError(resultCode, "");
            }
            GameDownloadManager.getInstance().checkSilentDownload();
        }

        public abstract void onResult(List<AppBean> resultlist, String updateTime, List<TcyTag> gameCategoryList, List<TcyTag> openRoomGameCategoryList);

        public abstract void onError(int resultCode, String desc);
    }

    /**
     * Sends the request synchronously and blocks the caller until it returns. Any exception while
     * reading or parsing the response, including a missing response, is caught and yields null, so
     * callers must handle null.
     */
    public static JSONObject getGameUpdateUrl(final AppBean appBean) {
        JSONObject result = null;
        String url = Uri.parse(HallRequestUtils.getBaseUrl()).buildUpon().appendEncodedPath("api/Version/CheckUpdate")
                .appendQueryParameter("gamecode", appBean.gameAbbreviation)
                .appendQueryParameter("version", GameUtils.getGameVersionName(appBean))
                .appendQueryParameter("os", String.valueOf(1))
                .appendQueryParameter("channelId", ChannelUtils.getTcyChannel())
                .appendQueryParameter("soVersion", BusinessUtils.getEngineVersion())
                .appendQueryParameter("AppID", appBean.appId)
                .build().toString();
        LogUtil.e(url);
        JsonRequest<JSONObject> request = new JsonRequest<JSONObject>(url, new JsonListener());
        request.setRequestHeaders(HallRequestUtils.getHeaderMap());
        SyncResponse response = RequestManager.getInstance().sendSyncRequest(request);
        try {
            result = new JSONObject(response.getBaseResponse().getResponseContent());
            LogUtil.e(result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * needUpdate is true when IsClassicGame or IsOpenRoomGame equals 1. optInt returns 0 for a
     * missing field, which counts as no update, and onResult is never called when the body or its
     * Data object is absent.
     */
    public static abstract class AbstractGameCenterStatusListener extends JsonListener {

        @Override
        public void onSuccess(JSONObject jsonObject, BaseResponse response) {
            if (null != jsonObject) {
                JSONObject statusObject = jsonObject.optJSONObject("Data");
                if (null != statusObject) {
                    int classicGameStatus = statusObject.optInt("IsClassicGame");
                    int openRoomGameStatus = statusObject.optInt("IsOpenRoomGame");
                    boolean needUpdate = classicGameStatus == 1 || openRoomGameStatus == 1;
                    onResult(needUpdate);
                }
            }
        }

        @Override
        public void onError(int resultCode, Exception e, BaseResponse response) {
        }

        public abstract void onResult(boolean isExistUpdate);
    }

    /**
     * Sends the same stored update time that GetAllGameRunnable uses, so the answer is relative to
     * the last fully parsed list response.
     */
    public void getGameCenterStatus(final AbstractGameCenterStatusListener gameCenterStatusListener, String tag) {
        String url = Uri.parse(HallRequestUtils.getBaseUrl()).buildUpon()
                .appendEncodedPath("api/APP/IsGameLibraryUpdatev2")
                .appendQueryParameter("upDate", GameLibraryConfigManager.getInstance().getStringValue("game_center_update_time"))
                .build().toString();
        JsonRequest<JSONObject> request = new JsonRequest<JSONObject>(url, gameCenterStatusListener);
        request.setRequestHeaders(HallRequestUtils.getHeaderMap());
        RequestManager.getInstance().sendAsyncRequest(request);
    }

    /**
     * Throttles to once per 24 hours (86,400,000 ms). The timestamp is written at the start of the
     * task, before the uploads, so a failed upload still waits a full day before the next attempt.
     */
    public void uploadInstallAllAppsAndGames() {
        long twentyfourHours = 24 * 60 * 60 * 1000;
        if (System.currentTimeMillis() - GameLibraryConfigManager.getInstance().getLongValue("last_upload_install_apps_time") > twentyfourHours) {
            TaskBase r = new TaskBase() {
                @Override
                public void run() {
                    GameLibraryConfigManager.getInstance().setLongValue("last_upload_install_apps_time", System.currentTimeMillis());
                    EventUtil.uploadInstallApp();
                    List<AppBean> installGame = GameCacheManager.getInstance().getInstallGames();
                    int count;
                    if (null != installGame) {
                        count = installGame.size();
                        // Every non-null bean's name is followed by a comma, so two games give
                        // "A,B,"; count is the size of the whole list.
                        StringBuilder stringBuilder = new StringBuilder();
                        for (AppBean appBeanTemp : installGame) {
                            if (appBeanTemp != null) {
                                stringBuilder.append(appBeanTemp.gameName);
                                stringBuilder.append(",");
                            }
                        }
                        EventUtil.uploadInstallGame(stringBuilder.toString(), count);
                    }
                }
            };
            ThreadManager.getInstance().addTaskToSingleThreadExecutor(r);
        }
    }
}
