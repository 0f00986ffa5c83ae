/*
 * Shows a home-page card that renders the card item's link in an embedded Tencent smtt WebView,
 * with a progress bar and a reload overlay. Each constructor builds the views first and then wires
 * the WebView clients, so initView must run before initData. setData loads the link only when it
 * differs from the one already shown, and resizes the card from the item's height and width. A
 * page error sets isError and swaps the WebView for the reload overlay; when progress reaches 100,
 * the WebView comes back only while isError is false and a network is present. Links are followed
 * in place with hall headers, tel: links go to the dialer, and downloads go to an external viewer.
 */
package com.cymevo.m.hallhomemodule.homepageview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymevo.m.hallhomemodule.R;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.hallcommonutils.utils.HallRequestUtils;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;

import java.util.Map;

/**
 * 主页Card：WebViewCard
 *
 */

public class WebviewCard extends BaseCard implements DownloadListener {

    private WebView webView;
    /**
     * Horizontal margin in dp, subtracted from the screen width to get the card's content width.
     */
    private final int paddingWidth = 24;
    /**
     * Card content width in pixels, fixed at construction; setData scales the item's height by it.
     */
    private int width;

    private ProgressBar progressBar;

    private TextView reloadBtn;
    private LinearLayout reloadLL;
    private RelativeLayout reloadRL;
    /**
     * Set by a load error and cleared by the reload button; while it is true, finished progress
     * does not reshow the WebView.
     */
    private boolean isError = false;


    /**
     * Name under which the hall API registers its JavaScript bridge in the page.
     */
    private String interfaceName = "HtmlInterface";
    /**
     * Hall request headers captured once in initData and reused for every link followed inside the
     * page; the reload button builds fresh ones instead.
     */
    Map<String, String> headerMap;
    /**
     * Link last sent to the WebView; it starts empty so the first setData always loads, and the
     * reload button reloads it.
     */
    private String currentUrl = "";
    /**
     * Item height last used for sizing; it starts at 0, so an item with height 0 never triggers a
     * resize.
     */
    private int mHeight = 0;

    public WebviewCard(Context context) {
        super(context);
        initCard();
    }

    public WebviewCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCard();
    }

    public WebviewCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCard();
    }

    private void initCard() {
        initView();
        initData();
    }

    private void initView() {
        // Example: a 1080 px wide screen at density 3 gives 1080 - 72 = 1008.
        width = Utils.displayMetrics().widthPixels - PxUtils.dip2px(paddingWidth);
        LayoutInflater.from(mContext).inflate(R.layout.layout_homepage_webviewcard, this, true);
        webView = (WebView) findViewById(R.id.wv_base);
        progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        reloadBtn = (TextView) findViewById(R.id.btn_reload);
        reloadRL = (RelativeLayout) findViewById(R.id.rl_reload);
        reloadLL = (LinearLayout) findViewById(R.id.ll_reload);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        if (!HallRequestUtils.IS_RELEASE) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Color 0 is fully transparent, so the card's own background shows behind the page.
        webView.setBackgroundColor(0);
        webView.getBackground().setAlpha(2);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            webView.getSettings().setTextZoom(100);
        }
    }


    public void setData(HomePageCardItem card) {

        if (card == null) {
            return;
        }

        // "".endsWith(currentUrl) is true only while currentUrl is empty, so the first item always
        // loads; after that an item loads only when its link changes, which keeps the page from
        // reloading on every rebind.
        if ("".endsWith(currentUrl) || !currentUrl.equals(card.link)) {
            webView.loadUrl(card.link, ApiManager.getHallApi().setHeader(HallRequestUtils.getHeaderMap()));
            currentUrl = card.link;
        }

        this.mHomePageCardItem = card;

        // Only a change in height triggers resizing; a change in width alone keeps the previous
        // size.
        if (mHeight != card.height) {
            if (card.width != 0) { //长宽比也可以解决高度问题
                // Multiplying before dividing keeps integer precision: height 300, width 600 and a
                // card width of 1008 give 300 * 1008 / 600 = 504.
                refreshMyGameViewHeight(card.height * width / card.width);
            } else { //不用长宽比来决定高度，所以之前在展示其他Card的时候需要重新刷新高度
                // Zero is passed when the item gives no width, so a size left from an earlier item
                // is reset.
                refreshMyGameViewHeight(0);
            }
            mHeight = card.height;
        }

    }

    private void initData() {
        headerMap = ApiManager.getHallApi().setHeader(HallRequestUtils.getHeaderMap());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after handling tells the WebView not to load the URL itself; tel:
                // links open the dialer, and every other link is reloaded here with the stored
                // headers.
                if (webView == null) {
                    return false;
                } else {
                    LogUtil.i("zht", "shouldOverrideUrlLoading:" + url);
                    // 处理隐式action
                    if (url.startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse(url);
                        intent.setData(data);
                        mContext.startActivity(intent);
                    } else {
                        view.loadUrl(url, headerMap);
                    }
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.i("zht", "onPageFinished");
            }

            @Override
            public void onReceivedSslError(WebView webView,
                                           com.tencent.smtt.export.external.interfaces.SslErrorHandler sslErrorHandler,
                                           com.tencent.smtt.export.external.interfaces.SslError sslError) {
                if (webView != null) {
                    LogUtil.i("zht", "onReceivedSslError");
                    // Cancelling stops the load of any page with a certificate error instead of
                    // proceeding.
                    sslErrorHandler.cancel();
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (WebviewCard.this.webView != null) {
                    isError = true;
                    reloadRL.setVisibility(View.VISIBLE);
                    reloadLL.setVisibility(View.VISIBLE);
                    WebviewCard.this.webView.setVisibility(GONE);
                    // The listener is reattached on every error. A click reloads currentUrl with
                    // freshly built headers and hides only the inner layout, so the WebView stays
                    // hidden until onProgressChanged reaches 100 with no new error.
                    reloadBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isError = false;
                            WebviewCard.this.webView.loadUrl(currentUrl, ApiManager.getHallApi().setHeader(HallRequestUtils.getHeaderMap()));
                            reloadLL.setVisibility(View.GONE);
                        }
                    });

                }


            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LogUtil.d("cdh + webview progress : " + newProgress);

                if (WebviewCard.this.webView != null) {
                    // At 100 the WebView comes back only if no error arrived since the last reload
                    // and a network is available; otherwise the reload overlay stays.
                    if (newProgress == 100) {
                        progressBar.setVisibility(GONE);
                        if (!isError && NetUtils.hasNetWork()) {
                            reloadRL.setVisibility(View.GONE);
                            WebviewCard.this.webView.setVisibility(VISIBLE);
                            isError = false;
                        }
                    } else {
                        // Shows the bar again for a new load after an earlier load hid it.
                        if (View.INVISIBLE == progressBar.getVisibility() || View.GONE == progressBar.getVisibility()) {
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        progressBar.setProgress(newProgress);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            }


        });
        // This cast of mContext means the card must be created with an Activity context.
        addWebImageShow((Activity) mContext, webView);
        webView.setDownloadListener(this);
    }


    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void addWebImageShow(final Activity activity, WebView wv) {
        // JavaScript must be on for the registered interface to be callable from the page.
        wv.getSettings().setJavaScriptEnabled(true);
        //添加js与h5交互接口
        ApiManager.getHallApi().addJavascriptInterface((Activity) mContext, wv, null, null, null, interfaceName);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Downloads are not handled in the WebView; the URL is handed to any app that can view it,
        // and a missing handler is only logged.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
