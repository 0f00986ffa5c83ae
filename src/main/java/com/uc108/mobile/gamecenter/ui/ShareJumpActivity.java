/*
 * Receives VIEW intents carrying a signed link, checks and decodes its payload, then either opens
 * the splash screen or closes. onCreate first exits if CommonUtil reports copied or radio text;
 * dealUriData then splits the link into data and sign parameters, checks the sign against a double
 * MD5 of the data with a fixed key, Base64-decodes the data into JSON and reads its tid. A tid of
 * TID_BIND_XIAOYAOYOU_ACCOUNT stores a timestamped url and title in static fields and starts
 * SplashActivity. Any other tid asks PlaytogetherManager to show a dialog on an earlier activity,
 * or sets needShowDialogNotSupported when there is none, and closes.
 */
package com.uc108.mobile.gamecenter.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.GlobalApplication;
import com.uc108.mobile.ctdataprocessing.MD5;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.bean.DeliverUrlBean;
import com.uc108.mobile.gamecenter.playtogether.PlaytogetherManager;
import com.uc108.mobile.gamecenter.util.CommonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareJumpActivity extends Activity {
    public static final String INTENT_KEY_FROM_XIAOYAOYOU = "is_from_xiaoyaoyou";
    //是否要在登陆后显示h5界面
    public static boolean needShowH5AfterLogin = false;
    //是否要显示不支持对此http类型的分享提示对话框
    public static boolean needShowDialogNotSupported = false;
    private boolean wait = false;
    /**
     * Holds the signature computed in getJsonObjectFromUrl for the comparison with the link's
     * sign.
     */
    private String mySign;//签名
    private final static String MD5_KEY = "MD5_SIGN_KEY_PLACEHOLDER";

    private final static String TID_KEY = "tid";
    private final static String URL_KEY = "url";
    private final static String TITLE_KEY = "title";
    /**
     * url and title are static so the values outlive this activity; decodeXiaoyaoyouParams
     * overwrites them on each bind link.
     */
    public static String url;
    public static String title = "";
    /**
     * Set by dealUriData through optInt, so a missing tid reads as 0, and read again in onCreate
     * to pick the branch.
     */
    private int tid;
    private final static int TID_BIND_XIAOYAOYOU_ACCOUNT = 1;//绑定小遥游账号


    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        GlobalApplication.setIsDestroyed(false);

        // Copied or radio text makes the activity close at once, before the Intent is read.
        if (CommonUtil.isOurCopyText() || CommonUtil.isRadioText()) {
            finish();
            return;
        }
        Intent intent = getIntent();
        String action = intent.getAction();
        // Intents with another action, or a VIEW intent without data, fall through without calling
        // finish.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                boolean dataOk = dealUriData(uri);
                if (!dataOk) {
                    ToastUtils.showToastNoRepeat(R.string.url_decode_err);
                    finish();
                } else {
                    if (tid == TID_BIND_XIAOYAOYOU_ACCOUNT) {
                        //绑定小遥游账号
                        startSplash();
                    } else {
                        // The dialog is shown on the second-to-last entry of
                        // BaseActivity.mActivities, which needs at least two entries; with fewer,
                        // only the static flag is set.
                        int mActivitySize = BaseActivity.mActivities.size();
                        if (mActivitySize > 1) {
                            PlaytogetherManager.getInstance().showUpdateForShareDialog((BaseActivity) BaseActivity.mActivities.get(mActivitySize - 2));
                        } else {
                            needShowDialogNotSupported = true;
                        }
                        finish();
                    }
                }
            }
        }
    }

    /**
     * 启动splash并结束当前页面
     */
    private void startSplash() {
        Intent splashIntent = new Intent(ShareJumpActivity.this, SplashActivity.class);
        splashIntent.putExtra(INTENT_KEY_FROM_XIAOYAOYOU, true);
        // finish follows startActivity so this screen does not stay behind the splash.
        startActivity(splashIntent);
        finish();
    }

    /**
     * Returns true only when the link parses, its signature matches, the data decodes to a JSON
     * object, and the tid-specific parser accepts it; each failure returns false instead of
     * throwing.
     */
    private boolean dealUriData(Uri uri) {
        if (uri != null) {
            DeliverUrlBean deliverCommonBean = getJsonObjectFromUrl(uri);
            if (deliverCommonBean != null) {
                String dataJson = "";
                try {
                    // Invalid Base64 input is caught here and reported as false.
                    dataJson = decodeBase64(deliverCommonBean.data);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                JSONObject object;
                try {
                    object = new JSONObject(dataJson);
                    if (object == null) {
                        return false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return false;
                }
                tid = object.optInt(TID_KEY);
                if (tid == TID_BIND_XIAOYAOYOU_ACCOUNT) {
                    return decodeXiaoyaoyouParams(object);
                } else {
                    return decodeInviteParams(object);
                }
            }
        }
        return false;
    }

    private boolean decodeXiaoyaoyouParams(JSONObject object) {
        if (object != null) {
            url = object.optString(URL_KEY);
            title = object.optString(TITLE_KEY);
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            // A url with no query gets ?t= plus the current milliseconds, and one that already has
            // a ? gets &t=, so the added parameter stays well-formed either way.
            if (url.contains("?")) {
                url += "&t=" + System.currentTimeMillis();
            } else {
                url += "?t=" + System.currentTimeMillis();
            }
            LogUtil.d("thmUrlTest tid = " + tid + " &url =" + url + " &title = " + title);

            return true;
        }
        return false;
    }

    /**
     * Accepts any non-null object; no fields are read.
     */
    private boolean decodeInviteParams(JSONObject object) {
        if (object != null) {
            return true;
        }
        return false;
    }

    /**
     * Expects the link to hold data=...&sign=... as its first two &-separated pieces; if either
     * piece is missing or has no '=', its value stays an empty string and the signature check
     * decides the result.
     */
    private DeliverUrlBean getJsonObjectFromUrl(Uri uri) {
        String[] list = null;
        if (uri != null) {
            String urlStr = uri.toString();
            if (!TextUtils.isEmpty(urlStr)) {

                String[] dataStr = null;
                String[] signStr = null;
                list = urlStr.split("&");
                if (list.length > 1) {
                    // The limit of 2 keeps every character after the first '=', including any '='
                    // inside the value.
                    dataStr = list[0].split("=", 2);
                    // No limit here, so the sign is only the text between the first and any second
                    // '='.
                    signStr = list[1].split("=");
                }

                String data = "";
                String sign = "";
                if (dataStr != null && dataStr.length > 1) {
                    data = dataStr[1];
                }

                if (signStr != null && signStr.length > 1) {
                    sign = signStr[1];
                }


                try {
                    // UTF-8 is always available, so the catch only satisfies the checked
                    // exception.
                    data = URLDecoder.decode(data, "UTF-8");
                    sign = URLDecoder.decode(sign, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


                StringBuilder sb = new StringBuilder();
                // The expected sign is md5(data + key) and then md5(key + that hash); the
                // comparison is exact, so letter case must match MD5.md5's output.
                sb.append(data).append(MD5_KEY);
                mySign = MD5.md5(sb.toString());
                mySign = MD5.md5(MD5_KEY + mySign);
                if (mySign.equals(sign)) {
                    return new DeliverUrlBean(data, sign);
                }
            }
        }


        return null;
    }

    /**
     * 解码
     *
     * @param str
     * @return string
     * @throws Exception
     */
    public String decodeBase64(String str) throws Exception {
        // NO_WRAP decoding; the bytes become a String with the platform default charset.
        return new String(Base64.decode(str, Base64.NO_WRAP));
    }

}
