/*
 * Shows a web page whose URL is the getChoujiangUrl() base plus the device hard id, the user id
 * and the user's province, city and district, and exposes a JavaScript bridge named
 * hallJsInterface that lets the page query and drive the app. The location is fetched
 * asynchronously in initWebView: on success its parts are UTF-8 URL-encoded, and on error they are
 * sent empty. The WebViewClient keeps links on the base URL's host, and local asset pages, inside
 * the WebView and sends everything else to an external ACTION_VIEW intent. Load errors switch to a
 * bundled error page. Back, whether from the button, the system or the page, brings
 * HallHomeActivity forward.
 */
package com.uc108.mobile.gamecenter.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.HallRequestUtils;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.profile.ProfileApi;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.util.DeviceUtil;

import java.net.URLEncoder;

public class DtDrawAwardActivity extends BaseActivity {

    private WebView mWebView;
    private ImageButton mBackIBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dt_draw_award);

        mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
        mBackIBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DtDrawAwardActivity.this.onBackPressed();
            }
        });

        initWebView();
    }

    @Override
    protected void onDestroy() {
        // The WebView is released before super.onDestroy, while the activity is still alive.
        mWebView.destroy();
        super.onDestroy();
    }

    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // JavaScript is enabled before the bridge is added so that page script can call
        // hallJsInterface methods.
        mWebView.addJavascriptInterface(new JavaScriptObject(mContext), "hallJsInterface");

        // The page URL depends on the location, so nothing loads until one of these two callbacks
        // runs.
        ApiManager.getProfileApi().getDtLocation(new ProfileApi.DtLocationListener() {
            @Override
            public void onResult(String province, String city, String district, String detail) {
                try {
                    // Null parts become empty strings so that URLEncoder.encode gets a non-null
                    // value; for example province "广东" with a null city gives
                    // "&province=%E5%B9%BF%E4%B8%9C&city=&district=…".
                    if (province == null) {
                        province = "";
                    }
                    if (city == null) {
                        city = "";
                    }
                    if (district == null) {
                        district = "";
                    }
                    String url = HallRequestUtils.getChoujiangUrl()
                            + "/ChouJiangWeb?hardid="
                            + DeviceUtil.getHardIdForDitui()
                            + "&userid=" + ProfileManager.getInstance().getUserProfile().getUserId()
                            + "&province=" + URLEncoder.encode(province, "UTF-8")
                            + "&city=" + URLEncoder.encode(city, "UTF-8")
                            + "&district=" + URLEncoder.encode(district, "UTF-8");
                    LogUtil.e(url);
                    mWebView.loadUrl(url);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                LogUtil.e("http://hd.game.example:1505/ChouJiangWeb?hardid="
                        + DeviceUtil.getHardIdForDitui()
                        + "&userid=" + ProfileManager.getInstance().getUserProfile().getUserId()
                        +"&province=&city=&district=");
                // Same base and parameters as the success path, but with all three location values
                // empty.
                mWebView.loadUrl(HallRequestUtils.getChoujiangUrl()
                        + "/ChouJiangWeb?hardid="
                        + DeviceUtil.getHardIdForDitui()
                        + "&userid=" + ProfileManager.getInstance().getUserProfile().getUserId()
                        +"&province=&city=&district=");
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true in both branches means the WebView never navigates by itself.
                // Allowed pages are reloaded here, and others go to whatever app handles
                // ACTION_VIEW; if no handler exists, the exception is caught.
                if (isChoujiangPage(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                try {
                    LogUtil.e("onReceivedError:" + errorCode + " description:" + description + " failingUrl:" + failingUrl);
                    // The failing URL is GBK-encoded and passed as the url query parameter of the
                    // bundled error page.
                    view.loadUrl("file:///android_asset/error.html?"
                            + "url=" + URLEncoder.encode(failingUrl, "GBK"));
                } catch(Exception e) {
                    e.printStackTrace();
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    private boolean isChoujiangPage(String url) {
        if (url == null) {
            return false;
        }
        if (url.startsWith("file:///android_asset/")) {
            return !url.contains("..");
        }
        Uri target = Uri.parse(url);
        String scheme = target.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        String host = Uri.parse(HallRequestUtils.getChoujiangUrl()).getHost();
        return host != null && host.equalsIgnoreCase(target.getHost());
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(mContext, HallHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
    }

    public class JavaScriptObject {
        Context mContxt;

        public JavaScriptObject(Context context) {
            mContxt = context;
        }

        @JavascriptInterface
        public void test(String hello) {
            LogUtil.i("test:" + hello);
            Toast.makeText(mContext, hello, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void startBindPhone() {
            LogUtil.i("startBindPhone");
            EventUtil.onEvent("account_upgrade_account_choujiang_onclick");
            Toast.makeText(mContext, getString(R.string.text_please_bind_phone), Toast.LENGTH_SHORT).show();
            // Shows the bind-phone toast and records the event before opening the first
            // upgrade-account step.
            ApiManager.getAccountApi().openUpgradeAccountStep1(mContext);
        }

        @JavascriptInterface
        public String md5(String content) {
            LogUtil.i("md5:" + content);
            // A "|" and a fixed suffix are appended to the content before hashing, so the page
            // receives the md5 of that combined string.
            return Utils.md5(content + "|YOUR_MD5_SALT");
        }

        @JavascriptInterface
        public void setDrawAwardStatus(int status) {
            LogUtil.i("setDrawAwardStatus:" + status);
            ApiManager.getProfileApi().setStatusForDrawAward(status);
        }

        @JavascriptInterface
        public void goBack() {
            LogUtil.i("goBack:");
            // Routes through onBackPressed, so the page's back action also returns to
            // HallHomeActivity.
            onBackPressed();
        }

        @JavascriptInterface
        public boolean isBindMobile() {
            LogUtil.i("isBindMobile:");
            return ProfileManager.getInstance().getUserIdentity().isMobilePhoneBound();
        }

        @JavascriptInterface
        public void shareToWX(String shareTitle, String content, String image, String shareUrl) {
            LogUtil.e("shareToWX: shareTitle:" + shareTitle + " content:" + content + " image:" + image + " shareUrl:" + shareUrl);
            UIHelper.showShareApp2WXActivity(mContext, content, shareUrl, "", image, shareTitle, true);
        }
    }
}
