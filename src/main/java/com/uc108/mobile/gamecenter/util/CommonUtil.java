package com.uc108.mobile.gamecenter.util;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ct108.download.DownloadTask;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.nativemanager.JniNicknameManager;
import com.uc108.mobile.gamecenter.playtogether.PlaytogetherManager;
import com.uc108.mobile.gamecenter.ui.HallHomeActivity;
import com.uc108.mobile.gamecenter.ui.UIHelper;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Small helpers shared by the hall screens: display texts for numbers, times and download
 * progress, clipboard commands, crash files and push jumps.
 */
public class CommonUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * A push jump names its target by type, with the same numbers as an advertisement's
     * bannerType: 1 game detail (packageName), 2/3 web page (url, title), 6 news (newsId, title),
     * 7 special topic (specialId or url, title), 8 function code (code).
     */
    public static final String PUSH_KEY_TYPE = "type";
    public static final String PUSH_KEY_URL = "url";
    public static final String PUSH_KEY_TITLE = "title";
    public static final String PUSH_KEY_PACKAGE_NAME = "packageName";
    public static final String PUSH_KEY_CODE = "code";
    public static final String PUSH_KEY_NEWS_ID = "newsId";
    public static final String PUSH_KEY_SPECIAL_ID = "specialId";

    public static String getString(int resId) {
        return CtGlobalDataCenter.applicationContext.getString(resId);
    }

    /**
     * Counts the depth of nested detail pages the user backs out of.
     */
    public static void checkBackCount(Activity activity, int backCount) {
        if (backCount > 0) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("count", String.valueOf(backCount));
            map.put("page", activity == null ? "" : activity.getClass().getSimpleName());
            EventUtil.onEventCustom("event_detail_back_count", map);
        }
    }

    /**
     * The level-th generated nickname, or "" when the nickname library is not available.
     */
    public static String getMyNickname(int level) {
        try {
            JniNicknameManager.getInstance();
            String nickname = JniNicknameManager.getNickname(level);
            return nickname == null ? "" : nickname;
        } catch (Throwable e) {
            LogUtil.e(e);
            return "";
        }
    }

    /**
     * Download progress in percent, 0 to 100.
     */
    public static int getProgress(AppBean appBean, DownloadTask task) {
        if (task == null || task.getDownloadTotalSize() <= 0) {
            return 0;
        }
        int progress = (int) (task.getDownloadFinishedSize() * 100 / task.getDownloadTotalSize());
        return Math.max(0, Math.min(100, progress));
    }

    /**
     * While downloading the speed ("1.2M/s"), otherwise what is done of the whole ("3.4M/12.0M").
     */
    public static String generateSpeed(DownloadTask task) {
        if (task == null) {
            return "";
        }
        if (task.getStatus() == DownloadTask.STATUS_DOWNLOADING) {
            return formatSize(task.getDownloadSpeed()) + "/s";
        }
        return formatSize(task.getDownloadFinishedSize()) + "/" + formatSize(task.getDownloadTotalSize());
    }

    /**
     * The progress shown on a download button after its label, e.g. "(45%)".
     */
    public static String generateSpeedSpecial(DownloadTask task) {
        return "(" + getProgress(null, task) + "%)";
    }

    private static String formatSize(long size) {
        DecimalFormat format = new DecimalFormat("0.0");
        if (size >= 1024 * 1024) {
            return format.format(size / 1024d / 1024d) + "M";
        } else if (size >= 1024) {
            return format.format(size / 1024d) + "K";
        }
        return Math.max(0, size) + "B";
    }

    /**
     * Counts of ten thousand and more as "1.2万", smaller ones as they are.
     */
    public static String getShowNum(int num) {
        if (num >= 10000) {
            return new DecimalFormat("0.#").format(num / 10000d) + "万";
        }
        return String.valueOf(num);
    }

    /**
     * Player counts: "1.2亿" from a hundred million, "3.4万" from ten thousand.
     */
    public static String getShowPlayNum(int num) {
        if (num >= 100000000) {
            return new DecimalFormat("0.#").format(num / 100000000d) + "亿";
        }
        return getShowNum(num);
    }

    /**
     * A time (milliseconds) as seen from now: "刚刚", "5分钟前", "3小时前", "昨天 12:30", the date.
     */
    public static String getShowTime(long time) {
        long now = System.currentTimeMillis();
        long diff = now - time;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY && isSameDay(now, time)) {
            return diff / HOUR + "小时前";
        } else if (isSameDay(now - DAY, time)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(time));
        } else if (isSameYear(now, time)) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /**
     * A time (milliseconds) as a plain date and time, "2017-01-28 20:00".
     */
    public static String getShowDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    private static boolean isSameDay(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    private static boolean isSameYear(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR);
    }

    /**
     * A shuffled copy of the list.
     */
    public static <T> List<T> getRandomList(List<T> list) {
        List<T> result = new ArrayList<T>();
        if (list != null) {
            result.addAll(list);
            Collections.shuffle(result);
        }
        return result;
    }

    /**
     * Headers for a web page load: values with characters outside ASCII are URL-encoded, since a
     * request header can only carry ASCII.
     */
    public static Map<String, String> setHeader(Map<String, String> headers) {
        Map<String, String> result = new HashMap<String, String>();
        if (headers == null) {
            return result;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            String value = entry.getValue();
            if (value != null && !value.matches("\\A\\p{ASCII}*\\z")) {
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    LogUtil.e(e);
                }
            }
            result.put(entry.getKey(), value);
        }
        return result;
    }

    private static String getClipboardText() {
        try {
            ClipboardManager clipboard = (ClipboardManager) CtGlobalDataCenter.applicationContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null && clipboard.getText() != null) {
                return clipboard.getText().toString();
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return "";
    }

    /**
     * Whether the clipboard holds a room command of ours: a room number of 6 to 9 digits between
     * '#' signs, as in "【来玩“斗地主”】#123456#".
     */
    public static boolean isOurCopyText() {
        String text = getClipboardText();
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String[] args = text.split("#");
        return args.length >= 2 && args[1].length() > 5 && args[1].length() < 10
                && Pattern.compile("[0-9]*").matcher(args[1]).matches();
    }

    /**
     * Whether the clipboard holds a replay command: a code of 6 to 12 digits between '$' signs.
     */
    public static boolean isRadioText() {
        return PlaytogetherManager.isRadioText(getClipboardText());
    }

    /**
     * Keeps a crash report in the app's crash folder, one file per crash.
     */
    public static void saveCrashInfo2File(String crashInfo) {
        FileOutputStream fos = null;
        try {
            Context context = CtGlobalDataCenter.applicationContext;
            File dir = null;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                dir = context.getExternalFilesDir("crash");
            }
            if (dir == null) {
                dir = new File(context.getFilesDir(), "crash");
            }
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA).format(new Date());
            File file = new File(dir, "crash-" + time + "-" + System.currentTimeMillis() + ".log");
            fos = new FileOutputStream(file);
            fos.write(crashInfo.getBytes("UTF-8"));
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    LogUtil.e(e);
                }
            }
        }
    }

    /**
     * Opens the screen a push message points at (see PUSH_KEY_TYPE). The push info is used once:
     * HallHomeActivity's copy is cleared. With finishCurrent the current screen closes after.
     */
    public static void startActivityByPushJumpInfo(BaseActivity activity, Map<String, String> pushJumpInfo,
                                                   boolean finishCurrent) {
        if (activity == null || pushJumpInfo == null) {
            return;
        }
        if (HallHomeActivity.pushDumpInfo == pushJumpInfo) {
            HallHomeActivity.pushDumpInfo = null;
        }
        int type;
        try {
            type = Integer.parseInt(pushJumpInfo.get(PUSH_KEY_TYPE));
        } catch (Exception e) {
            LogUtil.e(e);
            return;
        }
        String url = pushJumpInfo.get(PUSH_KEY_URL);
        String title = pushJumpInfo.get(PUSH_KEY_TITLE);
        switch (type) {
            case 1:
                AppBean appBean = GameCacheManager.getInstance().getAppCache(pushJumpInfo.get(PUSH_KEY_PACKAGE_NAME));
                if (appBean != null) {
                    UIHelper.showGameDetailActivity(activity, appBean);
                }
                break;
            case 2:
            case 3:
                if (!TextUtils.isEmpty(url)) {
                    ApiManager.getHallApi().openEventWebView(activity, url, title);
                }
                break;
            case 6:
                try {
                    ApiManager.getHallApi().showNewsDetail(activity,
                            Integer.parseInt(pushJumpInfo.get(PUSH_KEY_NEWS_ID)), title, "");
                } catch (NumberFormatException e) {
                    LogUtil.e(e);
                }
                break;
            case 7:
                if (TextUtils.isEmpty(url)) {
                    ApiManager.getHallApi().showSpecialActivity(activity,
                            pushJumpInfo.get(PUSH_KEY_SPECIAL_ID), "push", title);
                } else {
                    ApiManager.getHallApi().showSpecialWebActivity(activity, url, title);
                }
                break;
            case 8:
                HallFunctionCodeManager.getInstance().dealWithFunctionCode(activity, pushJumpInfo.get(PUSH_KEY_CODE));
                break;
            default:
                break;
        }
        if (finishCurrent) {
            activity.finish();
        }
    }
}
