/*
 * Opens the feedback web page in a WebView, with a signed query string that identifies the user
 * and device. buildUrl hashes the device identifiers into a hard sign. It then signs the user id
 * together with that hard sign, and adds device and app details as query parameters. Every link
 * opens inside the same WebView. A load error sends the view to a local asset error page that
 * carries the failing URL. The back button closes the screen with an animation, and onDestroy
 * tears down the WebView.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.hallcommonutils.utils.HallRequestUtils;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.tcy.userlibrary.UserUtils;

import java.net.URLEncoder;

public class FeedbackByWebActivity extends BaseActivity {
    private WebView mWebView;

    private ImageButton mBackIBtn;
    
    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_feedbackbyweb);
        
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient()); //设置WebChromeClient类

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e("url:" + url);
                // Every link is loaded into this same WebView, and returning true stops the system
                // from handling it elsewhere.
                view.loadUrl(url); //打开相应的Url
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                try {
                    LogUtil.e("onReceivedError:" 
                            + errorCode + " description:" + description + " failingUrl:" + failingUrl);
                    // The failing URL is GBK-encoded into the url parameter so the error page can
                    // read it. If encoding throws, the error is logged and the page does not
                    // change. super is called in both cases.
                    view.loadUrl("file:///android_asset/error.html?url="
                            + URLEncoder.encode(failingUrl, "GBK"));
                    
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                    e.printStackTrace();
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        
        mWebView.loadUrl(buildUrl());
        
        mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
        mBackIBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedbackByWebActivity.this.finish();
                FeedbackByWebActivity.this.overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy so its resources are released together
        // with the activity.
        mWebView.destroy();
        super.onDestroy();
    }

    private String buildUrl() {

        // The hard sign is the MD5 of the IMEI, system id and wifi values joined in that order.
        String hardSign = UserUtils.getImei() + UserUtils.getSystemId()
                + UserUtils.getWifi();
        hardSign = Utils.md5(hardSign);

        // The sign is the lowercase MD5 of the user id, the hard sign and the fixed suffix joined
        // in that order. The server can therefore recompute it from the uid and hardsign
        // parameters. gameid is always 3001. appendQueryParameter encodes each value.
        Uri uri = Uri
                .parse(HallRequestUtils.getFeedbackUrl())
                .buildUpon()
                .appendQueryParameter("gameid", String.valueOf(3001))
                .appendQueryParameter("uid",
                        String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId()))
                .appendQueryParameter("hardsign", hardSign)
                .appendQueryParameter(
                        "sign",
                        Utils.md5(
                                ProfileManager.getInstance().getUserProfile().getUserId()
                                        + hardSign + "FEEDBACK_SIGN_SALT").toLowerCase())
                .appendQueryParameter("model", android.os.Build.MODEL)
                .appendQueryParameter("brand", android.os.Build.BRAND)
                .appendQueryParameter("system", "Android")
                .appendQueryParameter("sysver", android.os.Build.VERSION.SDK)
                .appendQueryParameter("gamever", String.valueOf(PackageUtilsInCommon.getVersionName()))
                .build();
        
        // Logs the version name and version code. Only the version name is sent in the URL.
        LogUtil.e("dev versionname: " + PackageUtilsInCommon.getVersionName() + "  dev versioncode: " + String.valueOf(PackageUtilsInCommon.getVersionCode()));

        LogUtil.e("weburi:" + uri.toString());
        return uri.toString();

    }
}
