/*
 * Hosts a web page in an activity and bridges it to native app features. The base onCreate only
 * reads the entry flag, so a subclass must call initUrl, initView, initListener, initData and
 * registerBroadcastReceiver in that order, and later call unregisterHallReceiver to release what
 * they registered. initData sets up the web view, attaches two JavaScript bridges and loads the
 * url with the shared request headers. Native events go back to the page through
 * webView.callHandler: game download and install state, the chosen area, the share result and the
 * outcome of photo uploads. Photos picked or taken are cropped to a square file, uploaded to cloud
 * storage, and both paths are sent to the page.
 */
package com.uc108.mobile.gamecenter.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.ctfile.CTCloudFds;
import com.ct108.ctfile.CTCloudFdsFactory;
import com.ct108.ctfile.CTUploadProcess;
import com.ct108.download.DownloadTask;
import com.ct108.sdk.profile.ProfileManager;
import com.cymevo.m.ctwebview.view.CtWebview;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.HallRequestUtils;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hall.listener.UpdateWebViewUI;
import com.uc108.mobile.api.profile.bean.City;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileMenuManager;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.util.CommonUtil;
import com.uc108.mobile.gamecenter.util.CustomH5InterfaceListener;
import com.uc108.mobile.gamecenter.util.H5ForAppImpl;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Webview基类
 * 可以打开网页和js交互集合文件下载功能
 *
 */
public class WebBaseActivity extends BaseActivity implements DownloadListener {

    /**
     * Replaced by initUrl; if the intent has no usable url extra it becomes null, and initData
     * then finishes the activity instead of loading.
     */
    protected String url = "";
    /**
     * Set by initUrl and shown in the toolbar by initView, so initUrl has to run first.
     */
    protected String toolBarName;

    protected EmptyView mEmptyView;
    protected TextView toolBarTV;
    protected ImageButton mBackIBtn;
    protected RelativeLayout rlToolbar;
    protected CtWebview webView;
    private ProgressBar progressBar;

    /**
     * Set by onReceivedError and read and cleared when progress reaches 100, so the error view
     * stays up only for the load that failed.
     */
    private boolean isError = false;

    /**
     * Primary intent extra keys; when TYPE_URL is absent, initUrl falls back to the "3" and
     * "foundname" keys.
     */
    public final static String TYPE_URL = "webviewUrl";
    public final static String TYPE_TOOLBARNAME = "toolBarName";

    /**
     * Only the presence of this extra changes anything: true hides the toolbar, false shows it,
     * and when it is absent the layout's own visibility is kept.
     */
    public static final String TYPE_FULLSCREEN = "fullscreen";

    private String code;
    private static final int QQ_CODE = 1;
    private static final int WEIXIN_CODE = 11;

    private static final String API_CODE = "api_code";
    private static final String MSG_CODE = "msg";
    /**
     * JSON key of the boolean sent to the page's tcy_isUpImage handler after an upload.
     */
    private static final String RES_CODE = "success";
    private GameBroadCastManager.GameDownloadBroadcastReceiver mDownloadReceiver;

    /**
     * Created with the activity on the main thread; upload callbacks post their toasts and page
     * calls through it before touching views.
     */
    private Handler uiHandler = new Handler();

    /**
     * Name under which customH5InterfaceListener is exposed to page JavaScript.
     */
    private String interfaceName = "HtmlInterface";

    //签到拍照
    private static final String APP_CACAHE_DIRNAME = "/webcache"; // 网页缓存目录
    /**
     * Request codes used to tell results apart in onActivityResult.
     */
    public static final int CAMERA_TAKE = 0;// 拍摄照片标志位
    public static final int CAMERA_SELECT = 1;// 相册选择照片标志位
    public static final int PHOTO_CROP = 3;// 剪切照片标志位
    /**
     * Camera output file; onActivityResult builds the image uri from it for CAMERA_TAKE, so it
     * must be set before the camera result arrives.
     */
    public String imagePath;// 图片位置
    /**
     * Set by startPhotoZoom to the crop output file; while it is still empty, a PHOTO_CROP result
     * is ignored.
     */
    private String finalImagePath = "";
    /**
     * Read in onApkInstall, where true reloads the current page with freshly built headers before
     * the install state is sent.
     */
    public boolean isRefresh = true;//游戏安装后H5是否需要刷新（默认需要刷新）

    /**
     * Both bridges are created in addWebImageShow; onResume calls their onActive hooks on every
     * resume but the first.
     */
    private H5ForAppImpl H5Listenter;
    private CustomH5InterfaceListener customH5InterfaceListener;
    /**
     * Passed to both bridges when they are built, so it must be set through setUpdateUIListener
     * before initData runs.
     */
    private UpdateWebViewUI mUpdateWebViewUIListener;

    /**
     * Created in registerBroadcastReceiver and released in unregisterHallReceiver.
     */
    private HallBroadcastManager.SetCityToH5Receiver setCityToH5Receiver;

    /**
     * Created and registered in initView and released in unregisterHallReceiver.
     */
    private IsShareToWxBroadcastReceiver isShareToWxBroadcastReceiver;

    /**
     * Filesystem path of an album pick, resolved by getRealFilePath; it is null when the uri
     * cannot be mapped to a path.
     */
    public String pickPhotoPath;

    /**
     * Together with mUrlRepeatCount, lets onKeyDown notice back presses that keep landing on the
     * same page.
     */
    private String mLastLoadUrl;
    private int mUrlRepeatCount = 0;

    /**
     * Built in initData and sent with every loadUrl in this class, except onApkInstall, which
     * builds its own copy.
     */
    Map<String, String> headerMap;

    /**
     * 是否从小妖优H5跳转过来
     */
    private boolean isFromXiaoyaoyou = false;

    /**开放社交*/
    //setting 这是判断开启或者关闭
    private boolean isOpenGameAggregation = ApiManager.getGameAggregationApi().isOpenGameAggregation();

    /**
     * Reads the entry flag right after creation so onDestroy and checkNeedOpenNewH5 can see it;
     * all view and web setup is left to the init methods.
     */
    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        checkFrom();
    }

    /**
     * When the intent carries is_from_xiaoyaoyou=true, DialogUtil showing is stopped here and
     * started again in onDestroy, so the two calls pair over the activity's life.
     */
    private void checkFrom() {
        Intent intent = getIntent();
        if (intent != null) {
            isFromXiaoyaoyou = intent.getBooleanExtra("is_from_xiaoyaoyou", false);
            if (isFromXiaoyaoyou) {
                DialogUtil.stopShow();
            }
        }
        LogUtil.d("thmUrlTest" + "checkFrom isFromXiaoyaoyou = " + isFromXiaoyaoyou);
    }


    /**
     * Two key sets are supported. With TYPE_URL present, the url and title come from TYPE_URL and
     * TYPE_TOOLBARNAME; otherwise they come from "3" and "foundname". "code" is read the same way
     * in both cases.
     */
    protected void initUrl() {
        Intent intent = getIntent();
        if (intent.getStringExtra(TYPE_URL) != null) {
            url = intent.getStringExtra(TYPE_URL);
            toolBarName = intent.getStringExtra(TYPE_TOOLBARNAME);
            code = intent.getStringExtra("code");
        } else {
            url = intent.getStringExtra("3");
            toolBarName = intent.getStringExtra("foundname");
            code = intent.getStringExtra("code");
        }
    }

    /**
     * Keeps the onActive hooks from firing on the first resume, so they only mark a return to an
     * already shown page.
     */
    private boolean isFirstResume = true;
    @Override
    protected void onResume() {
        super.onResume();
        if (customH5InterfaceListener != null && !isFirstResume) {
            customH5InterfaceListener.onActive();
        }
        if (H5Listenter != null && !isFirstResume) {
            H5Listenter.tcy_onActive(null, null);
        }
        isFirstResume = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFromXiaoyaoyou) {
            DialogUtil.startShow();
        }
        // The view is detached from its parent before destroy, then set to null so that the
        // callbacks that check webView for null stop using it.
        if (webView != null) {
            ((ViewGroup)webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Releases the receivers made by initView and registerBroadcastReceiver, so both of those must
     * have run first.
     */
    protected void unregisterHallReceiver() {
        unregisterReceiver(isShareToWxBroadcastReceiver);
        HallBroadcastManager.getInstance().unregiterBroadcastReceiver(mDownloadReceiver);
        HallBroadcastManager.getInstance().unregisterReceiver(setCityToH5Receiver);
    }

    /**
     * The share receiver is registered with the platform, not the hall broadcast manager, and is
     * released in unregisterHallReceiver. The toolbar text comes from toolBarName, so initUrl must
     * come first.
     */
    protected void initView() {
        isShareToWxBroadcastReceiver = new IsShareToWxBroadcastReceiver();
        IntentFilter isFilter = new IntentFilter();
        isFilter.addAction(HallBroadcastManager.TAG_ON_SHARETO_WX);
        registerReceiver(isShareToWxBroadcastReceiver, isFilter);

        progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        toolBarTV = (TextView) findViewById(R.id.toolbar_tv);
        toolBarTV.setText(toolBarName);
        mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
        rlToolbar = (RelativeLayout) findViewById(R.id.toolbar_rl);
        // Only applied when the extra exists, so pages opened without it keep the layout's toolbar
        // visibility.
        if (getIntent().hasExtra(TYPE_FULLSCREEN)) {
            rlToolbar.setVisibility(getIntent().getBooleanExtra(TYPE_FULLSCREEN, false) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The back button closes the page with the stay/finish animation pair instead of going back in
     * web history; only the hardware key does that, in onKeyDown.
     */
    protected void initListener() {
        mBackIBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
            }
        });
    }

    /**
     * Needs mEmptyView and toolBarTV from initView and url from initUrl. It configures the view,
     * wires the page clients and bridges, and starts the first load.
     */
    protected void initData() {
        LogUtil.i("zht", "url:" + url);
        mEmptyView.setNoLoading();
        webView = (CtWebview) findViewById(R.id.wv_base);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Network images stay blocked until progress reaches 100, where onProgressChanged unblocks
        // them.
        webView.getSettings().setBlockNetworkImage(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // Remote debugging of page contents is only switched on in non-release builds.
        if(!HallRequestUtils.IS_RELEASE){
            CtWebview.setWebContentsDebuggingEnabled(true);
        }
        // A fixed zoom of 100 keeps page text at its own size whatever the system font scale is.
        if (Build.VERSION.SDK_INT >= 14) {
            webView.getSettings().setTextZoom(100);
        }

        headerMap = CommonUtil.setHeader(HallRequestManager.getInstance().getHeaderMap());

        // finish does not return, but the else branch is skipped, so nothing is loaded for a null
        // url.
        if (url == null) {
            finish();
        } else {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean flag = false;
                    // This is the activity's field, not the view parameter, so once onDestroy has
                    // run no navigation is handled.
                    if (webView != null) {
                        LogUtil.i("zht", "shouldOverrideUrlLoading:" + url);
                        if (url.startsWith("tel:")) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Uri data = Uri.parse(url);
                            intent.setData(data);
                            startActivity(intent);
                            flag = true;
                        } else {
                            try {
                                if (!url.startsWith("http:") && !url.startsWith("https")) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(intent);
                                    flag = true;
                                } else {
                                    view.loadUrl(url, headerMap);
                                    flag = true;
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                    return flag;
                }

                @Override
                public void onPageFinished(WebView webView, String url) {
                    LogUtil.i("zht", "onPageFinished");
                }

                @Override
                public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
                    if (webView != null) {
                        LogUtil.i("zht", "onReceivedSslError");
                        handler.cancel();
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
                    if (webView != null) {
                        LogUtil.i("zht", "onReceivedError");
                        isError = true;
                        mEmptyView.setVisibility(View.VISIBLE);
                        mEmptyView.setReload(R.string.load_fail, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                webView.loadUrl(failingUrl, headerMap);
                                mEmptyView.setNoLoading();
                            }
                        });
                    }
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    LogUtil.d("cdh + webview progress : " + newProgress);
                    if (webView != null) {
                        if (newProgress == 100) {
                            progressBar.setVisibility(View.GONE);
                            webView.getSettings().setBlockNetworkImage(false);
                            if (!isError && NetUtils.hasNetWork()) {
                                mEmptyView.setVisibility(View.GONE);
                            }
                            isError = false;
                        } else {
                            if (View.INVISIBLE == progressBar.getVisibility() || View.GONE == progressBar.getVisibility()) {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                            progressBar.setProgress(newProgress);
                        }
                        super.onProgressChanged(view, newProgress);
                    }
                }
            });
            // Must run after initView, because both bridges are built with mEmptyView and
            // toolBarTV.
            addWebImageShow(mContext, webView);
            // Downloads started by the page are handed to another app through onDownloadStart.
            webView.setDownloadListener(this);
            // When offline, the reload view is shown, but the load below is still attempted.
            if (!NetUtils.hasNetWork()) {
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.setReload(R.string.load_fail, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webView.loadUrl(url, headerMap);
                        mEmptyView.setNoLoading();
                    }
                });
            }
            webView.loadUrl(url, headerMap);
            LogUtil.d("cdh" + " x5core " + webView.getX5WebViewExtension());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks web history. The count goes up when the current url equals the one recorded
        // at the previous press and resets otherwise. Example: a page that redirects back to A:
        // press 1 records A with count 0, presses 2 and 3 give counts 1 and 2, and press 4 reaches
        // 3 and passes the key to the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            if (!TextUtils.isEmpty(mLastLoadUrl) && mLastLoadUrl.equals(webView.getUrl())) {
                mUrlRepeatCount++;
                if (mUrlRepeatCount >= 3) {
                    return super.onKeyDown(keyCode, event);
                }
            } else {
                mUrlRepeatCount = 0;
            }
            mLastLoadUrl = webView.getUrl();
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void addWebImageShow(final Activity activity, final CtWebview wv) {
        wv.getSettings().setJavaScriptEnabled(true);

        customH5InterfaceListener = new CustomH5InterfaceListener(mContext, wv, mUpdateWebViewUIListener, mEmptyView, toolBarTV);
        wv.addJavascriptInterface(customH5InterfaceListener, interfaceName);

        // The channel type below is worked out from the aggregation API at call time, not from the
        // isOpenGameAggregation field.
        H5Listenter = new H5ForAppImpl(mContext, wv, mUpdateWebViewUIListener, mEmptyView, toolBarTV);
        // 渠道类型：1 未开启聚合，2 同城游渠道，3 其他聚合渠道
        wv.registerCtWebviewHandler(H5Listenter, ApiManager.getGameAggregationApi().isOpenGameAggregation() ? (ApiManager.getGameAggregationApi().isTcyChannel() ? 2 : 3 ): 1);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the name "Hmrqd" has an effect, storing signed as 1 for true and 0 for false; any other
     * name is ignored.
     */
    private void setCornerStateByName(String name, boolean isTrue) {
        if ("Hmrqd".equals(name)) {
            if (isTrue) {
                ProfileMenuManager.getInstance().setSigned(1);
            } else {
                ProfileMenuManager.getInstance().setSigned(0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case CAMERA_SELECT:
                if (resultCode == RESULT_OK) {
                    // A cancelled or empty pick can come back with no data, and then there is no
                    // uri to crop.
                    if (data == null) {
                        return;
                    }
                    Uri uri = data.getData();

                    // The path is kept for callers; the crop itself works from the uri, so a null
                    // path does not stop it.
                    pickPhotoPath = getRealFilePath(this, uri);
                    startPhotoZoom(uri, 500);
                }
                break;
            case CAMERA_TAKE:
                if (resultCode == RESULT_OK) {
                    // Android 7.0后,由于系统版本安全更新了下策略：拍照存在本地的uri统统都要经过FileProvider进行声明校验
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The authority is the package name plus ".fileprovider" and must match
                        // the provider declared for the app.
                        Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider",
                                new File(imagePath));
                        startPhotoZoom(contentUri, 500);
                    } else {
                        Uri uriCamera = Uri.fromFile(new File(imagePath));
                        startPhotoZoom(uriCamera, 500);
                    }
                }
                break;
            case PHOTO_CROP:
                // Upload happens only if startPhotoZoom prepared an output file and the crop
                // activity returned RESULT_OK.
                if (!finalImagePath.equals("") && resultCode == RESULT_OK) {
                    upH5Image(finalImagePath);
                }
                break;
        }
    }

    /**
     * 获取绝对Path
     *
     * @param context 上下文
     * @param uri     Uri
     * @return String
     */
    public static String getRealFilePath(Context context, Uri uri) {
        String path = null;
        if (null != uri) {
            String scheme = uri.getScheme();
            if (null == scheme)
                path = uri.getPath();
            else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                path = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            path = cursor.getString(index);
                        }
                    }
                    cursor.close();
                }
            }
        }
        return path;
    }

    /**
     * 图片上传到云存储服务器
     *
     * @param imagePath 图片路径
     */
    public void upH5Image(final String imagePath) {
        // 进度条show
        showProgressDialog();
        // The app id 10000 is used both for the upload and to pick the matching access token.
        // Debug mode follows the non-release flag, and files go under the "Tcyapph5Image/" prefix.
        final CTCloudFds cloud = CTCloudFdsFactory.getCTCloudFdsInstance();
        cloud.setAppId(String.valueOf(10000));
        cloud.setUserId(ProfileManager.getInstance().getUserProfile().getUserId());
        cloud.setUserToken(ProfileManager.getInstance().getUserIdentity().getAccessTokenByGameID(10000));
        cloud.setIsDebug(!HallRequestUtils.IS_RELEASE);
        cloud.asyncUpload(imagePath, "Tcyapph5Image/", new CTUploadProcess() {

            @Override
            public void onUploading(String fileName, int current, int total) {

            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e("AvatarUploader", "onFailure: arg0:" + errorCode + " arg1:" + errorMessage);
                uiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(WebBaseActivity.this, "上传失败", Toast.LENGTH_LONG).show();
                        try {
                            webView.callHandler("tcy_isUpImage", new JSONObject().put(RES_CODE, false).toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                dismissProgressDialog();
            }

            @Override
            public void onSuccessed(final String remoteName) {
                Log.e("AvatarUploader", "onSuccess: arg0:" + remoteName);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WebBaseActivity.this, "上传成功", Toast.LENGTH_LONG).show();
                        // The last character of the returned url is dropped; for example
                        // "a/b.jpg/" becomes "a/b.jpg".
                        String aliPath = cloud.getRemoteFileUrl(remoteName).substring(0, cloud.getRemoteFileUrl(remoteName).length() - 1);
                        try {
                            webView.callHandler("tcy_isUpImage", new JSONObject().put(RES_CODE, true).toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Example: "/x/avatar/IMG_1.jpg" and "a/b.jpg" are sent as
                        // "/x/avatar/IMG_1.jpg,a/b.jpg".
                        String result = imagePath + "," + aliPath;
                        try {
                            webView.callHandler("tcy_setImagePath", new JSONObject().put("imagePath", result).toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                dismissProgressDialog();
            }
        });
    }

    /**
     * Forwards game download events to the page and registers a listener that sends the chosen
     * area to the page. The state callbacks build a JSON object with status, progress, gameCode
     * and appType and send it to tcy_setGameDownloadState.
     */
    protected void registerBroadcastReceiver() {
        mDownloadReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(new GameDownloadListener() {
            @Override
            public void onNewDownload(DownloadTask downloadTask) {
                GameCacheManager.getInstance().getAppCache(downloadTask.getId());
            }

            @Override
            public void onIngoreUpdate(AppBean appBean) {

            }

            @Override
            public void onGameCenterUpdate() {

            }

            @Override
            public void onDownloadUpdated(DownloadTask downloadTask) {
                // status is put first, so if the cached bean is missing and a later put throws,
                // the exception is caught and the page still gets an object with at least status.
                JSONObject json = new JSONObject();
                try {
                    json.put("status", downloadTask.getStatus());
                    AppBean appBean = GameCacheManager.getInstance().getAppCache(downloadTask.getId());
                    json.put("progress", CommonUtil.getProgress(appBean, downloadTask));
                    json.put("gameCode", appBean.gameAbbreviation);
                    //返回所对应appType
                    json.put("appType", appBean.appType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (webView != null) {
                    webView.callHandler("tcy_setGameDownloadState", json.toString());
                }
            }

            @Override
            public void onDownloadSuccessed(DownloadTask downloadTask) {
                JSONObject json = new JSONObject();
                try {
                    json.put("status", downloadTask.getStatus());
                    AppBean appBean = GameCacheManager.getInstance().getAppCache(downloadTask.getId());
                    json.put("progress", CommonUtil.getProgress(appBean, downloadTask));
                    json.put("gameCode", appBean.gameAbbreviation);
                    //返回所对应appType
                    json.put("appType", appBean.appType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (webView != null) {
                    webView.callHandler("tcy_setGameDownloadState", json.toString());
                }
            }

            @Override
            public void onDownloadStart(DownloadTask downloadTask) {
                JSONObject json = new JSONObject();
                try {
                    json.put("status", downloadTask.getStatus());
                    AppBean appBean = GameCacheManager.getInstance().getAppCache(downloadTask.getId());
                    json.put("progress", CommonUtil.getProgress(appBean, downloadTask));
                    json.put("gameCode", appBean.gameAbbreviation);
                    //返回所对应appType
                    json.put("appType", appBean.appType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (webView != null) {
                    webView.callHandler("tcy_setGameDownloadState", json.toString());
                }
            }

            @Override
            public void onDownloadRetry(DownloadTask downloadTask) {

            }

            // Resume, pause, fail and cancel all report through the same handler in the same way
            // as the callbacks above.
            @Override
            public void onDownloadResumed(DownloadTask downloadTask) {
                JSONObject json = new JSONObject();
                try {
                    json.put("status", downloadTask.getStatus());
                    AppBean appBean = GameCacheManager.getInstance().getAppCache(downloadTask.getId());
                    json.put("progress", CommonUtil.getProgress(appBean, downloadTask));
                    json.put("gameCode", appBean.gameAbbreviation);
                    //返回所对应appType
                    json.put("appType", appBean.appType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (webView != null) {
                    webView.callHandler("tcy_setGameDownloadState", json.toString());
                }
            }

            @Override
            public void onDownloadPaused(DownloadTask downloadTask) {
                JSONObject json = new JSONObject();
                try {
                    json.put("status", downloadTask.getStatus());
                    AppBean appBean = GameCacheManager.getInstance().getAppCache(downloadTask.getId());
                    json.put("progress", CommonUtil.getProgress(appBean, downloadTask));
                    json.put("gameCode", appBean.gameAbbreviation);
                    //返回所对应appType
                    json.put("appType", appBean.appType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (webView != null) {
                    webView.callHandler("tcy_setGameDownloadState", json.toString());
                }
            }

            @Override
            public void onDownloadFailed(DownloadTask downloadTask) {
                JSONObject json = new JSONObject();
                try {
                    json.put("status", downloadTask.getStatus());
                    AppBean appBean = GameCacheManager.getInstance().getAppCache(downloadTask.getId());
                    json.put("progress", CommonUtil.getProgress(appBean, downloadTask));
                    json.put("gameCode", appBean.gameAbbreviation);
                    //返回所对应appType
                    json.put("appType", appBean.appType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (webView != null) {
                    webView.callHandler("tcy_setGameDownloadState", json.toString());
                }
            }

            @Override
            public void onDownloadCanceled(DownloadTask downloadTask) {
                JSONObject json = new JSONObject();
                try {
                    json.put("status", downloadTask.getStatus());
                    AppBean appBean = GameCacheManager.getInstance().getAppCache(downloadTask.getId());
                    json.put("progress", CommonUtil.getProgress(appBean, downloadTask));
                    json.put("gameCode", appBean.gameAbbreviation);
                    //返回所对应appType
                    json.put("appType", appBean.appType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (webView != null) {
                    webView.callHandler("tcy_setGameDownloadState", json.toString());
                }
            }

            @Override
            public void onApkInstall(String packagename) {
                if (webView != null) {
                    if (isRefresh) {
                        webView.loadUrl(webView.getUrl(), CommonUtil.setHeader(HallRequestManager.getInstance().getHeaderMap()));
                    }
                    List<AppBean> apps = GameCacheManager.getInstance().getInstallGames();
                    StringBuilder sb = new StringBuilder();
                    for (AppBean appBean1 : apps) {
                        if (!TextUtils.isEmpty(sb.toString())) { // 不是第一个，需要逗号隔开组装
                            sb.append(",");
                            sb.append(appBean1.gameAbbreviation);
                        } else {
                            sb.append(appBean1.gameAbbreviation);
                        }
                    }
                    webView.loadUrl("javascript:gameInstalledSuccess('" + sb.toString() + "')");

                    AppBean appBean = GameCacheManager.getInstance().getAppCache(packagename);
                    JSONObject json = new JSONObject();
                    try {
                        // The installed state is sent with the fixed status 64 and no progress
                        // field.
                        json.put("status", 64);
                        json.put("gameCode", appBean.gameAbbreviation);
                        //返回所对应appType
                        json.put("appType", appBean.appType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    webView.callHandler("tcy_setGameDownloadState", json.toString());
                }
            }

            @Override
            public void onApkUnInstall(String s) {

            }

        });
        // Registered with the game broadcast manager; unregisterHallReceiver releases it.
        GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(mDownloadReceiver);

        // Forwards each area string to the page as {"area": info} through tcy_setArea, once the
        // web view exists.
        setCityToH5Receiver = new HallBroadcastManager.SetCityToH5Receiver(new HallBroadcastManager.SetCityToH5Listener() {
            @Override
            public void onsetCityToH5(String info) {
                if (webView != null) {
                    try {
                        webView.callHandler("tcy_setArea", new JSONObject().put("area", info).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        HallBroadcastManager.getInstance().registerSetCityToH5(setCityToH5Receiver);
    }

    /**
     * 图片path
     *
     * @param context 上下文
     * @return String
     */
    private String initFile(Context context) {
        // Uses <external storage>/<package>/avatar when external storage is mounted, and
        // /data/data/<package>/avatar otherwise.
        String directoryPath = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // sd卡已经挂载
            directoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + context.getPackageName() + File.separator + "avatar";
        } else {
            // 手机内存
            directoryPath = Environment.getDataDirectory().getAbsolutePath() + File.separator + "data" + File.separator + context.getPackageName() + File.separator + "avatar";
        }
        File file = new File(directoryPath);
        // The result of mkdirs is not checked, so a directory that cannot be created only shows up
        // when the crop output is written.
        file.mkdirs();
        // The name comes from the current time in milliseconds, so two calls in the same
        // millisecond get the same file.
        return directoryPath + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * 图片剪裁
     *
     * @param uri   要剪裁图片的路径
     * @param width 剪裁图片的宽度
     */
    private void startPhotoZoom(Uri uri, int width) {
        // Launches the system crop activity for a square crop: the 1:1 aspect and width×width
        // output, with 500 giving 500×500. Its result comes back under PHOTO_CROP.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", width);
        // With return-data false, the crop is written to the EXTRA_OUTPUT file instead of being
        // returned in the result intent.
        intent.putExtra("return-data", false);
        // The output path is stored before launch so the PHOTO_CROP branch can find the file to
        // upload.
        finalImagePath = initFile(this);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(finalImagePath)));

        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        //treu 是按照原比例
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        //添加如下代码：在裁切该图片的Intent中添加flag.表示授予新的Activity临时性读写权限：
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        startActivityForResult(intent, PHOTO_CROP);
    }

    /**
     * An installed, current game is opened. Otherwise the download operate state picks the action,
     * and states other than the four listed do nothing. A null bean is ignored.
     */
    private void onSocialGameClick(final AppBean socialdata) {
        if (socialdata != null) {
            boolean isInstall = GameUtils.isGameInstalled(socialdata);
            boolean updateState = GameUtils.isGameNeedUpdate(socialdata);
            int btnState = GameUtils.getOperateState(GameDownloadManager.getInstance().getDownloadTask(socialdata.gamePackageName), socialdata);
            if (isInstall && !updateState) {
                GameUtils.openGame(mContext, socialdata);
            } else if (btnState == 4) {//下载
                GameUtils.downloadGame(mContext, socialdata, new MyDownloadBtnListener(socialdata));
            } else if (btnState == 8) {//更新
                GameUtils.updateGame(mContext, socialdata, new MyDownloadBtnListener(socialdata));
            } else if (btnState == 16) {//下载中
                UIHelper.showSocialGameDownloadActivity(mContext, socialdata, null,null,null);
            } else if (btnState == 32) {//继续下载
                GameUtils.resumeGame(mContext, socialdata, new MyDownloadBtnListener(socialdata));
            }

        }
    }


    /**
     * Download, update and resume all give one of these; a tap on download opens the download
     * screen for the same bean, and cancel does nothing.
     */
    class MyDownloadBtnListener implements GameUtils.DownloadBtnListenr {
        private AppBean appBean;

        public MyDownloadBtnListener(AppBean appBean) {
            this.appBean = appBean;
        }

        @Override
        public void onDownloadClick() {
            UIHelper.showSocialGameDownloadActivity(mContext, appBean,null,null,null);
        }

        @Override
        public void onDownloadCancel() {

        }
    }

    /**
     * 页面更新的回调监听
     *
     * @param updateUIListener
     */
    public void setUpdateUIListener(UpdateWebViewUI updateUIListener) {
        // Must be called before initData, because the bridges get the listener reference when they
        // are built and will not see a later replacement.
        this.mUpdateWebViewUIListener = updateUIListener;
    }

    /**
     * Forwards the "result" extra to the page as {"result": n} through tcy_setShareState; a
     * missing extra gives -1, which is logged and still forwarded.
     */
    public class IsShareToWxBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int result = intent.getIntExtra("result", -1);
            if (result == -1) {
                LogUtil.e("sharetowx is null");
            }
            try {
                webView.callHandler("tcy_setShareState", new JSONObject().put("result", result).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The click event is logged before the account safety screen opens.
     */
    private void onAccountSafeClick() {
        EventUtil.onEvent("account_safe_onclick");
        ApiManager.getAccountApi().showNewAccountSafeActivity(mContext);
    }
    private void onUpgradeAccountClick() {
        // Rapid repeat taps are ignored, so the event is logged and the upgrade step opened only
        // once.
        if (!CommonUtilsInHall.isFastDouleClick()) {
            EventUtil.onEvent("account_upgrade_account_onclick");
            ApiManager.getAccountApi().openUpgradeAccountStep1(mContext);
        }
    }

    /**
     * Filled by setHeaderCity.
     */
    String province, city, district;
    /**
     * Priority goes from the last chosen city to the last located city to the server default,
     * using an empty City when that is null. Without a chosen city, the ditui city overrides when
     * the server default is missing or has no province and ditui has one. Example: no choice,
     * located city X, server city null, ditui with province P: ditui replaces X.
     */
    private void setHeaderCity() {
        City serverCity = ApiManager.getProfileApi().getDefaultCity();
        City ditui = ApiManager.getProfileApi().getDituiCity();
        City tempCity;

        if (!TextUtils.isEmpty(ApiManager.getProfileApi().getLastChoiceCity())) {
            province = ApiManager.getProfileApi().getLastChoiceProvince();
            city = ApiManager.getProfileApi().getLastChoiceCity();
            district = ApiManager.getProfileApi().getLastChoiceDistrict();
        } else {
            if (!TextUtils.isEmpty(ApiManager.getProfileApi().getLastLocateCity())) {
                province = ApiManager.getProfileApi().getLastLocateProvince();
                city = ApiManager.getProfileApi().getLastLocateCity();
                district = ApiManager.getProfileApi().getLastLocateDistrict();
            } else {
                tempCity = (serverCity == null) ? new City() : serverCity;
                province = tempCity.getProvinceName();
                city = tempCity.getCityName();
                district = tempCity.getDistrictName();
            }

            if (serverCity == null || TextUtils.isEmpty(serverCity.getProvinceName())) {
                if(ditui != null && !TextUtils.isEmpty(ditui.getProvinceName())) {
                    province = ditui.getProvinceName();
                    city = ditui.getCityName();
                    district = ditui.getDistrictName();
                }
            }
        }
    }

    /**
     * Draws the view's recorded picture into a bitmap of the same size at 4 bytes per pixel, so a
     * 1080×5000 picture needs about 21.6 MB.
     */
    private Bitmap captureWebView(WebView webView) {
        Picture snapShot = webView.capturePicture();
        Bitmap bmp = Bitmap.createBitmap(snapShot.getWidth(), snapShot.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        snapShot.draw(canvas);
        return bmp;
    }

    /**
     * If this page was opened with the is_from_xiaoyaoyou flag, the shared url is loaded in place.
     * Otherwise a new EventWebActivity is started for it with the flag set to true, so that
     * activity takes the in-place path next time.
     */
    public void checkNeedOpenNewH5() {
        LogUtil.d("thmUrlTest" + "checkNeedOpenNewH5 isFromXiaoyaoyou = " + isFromXiaoyaoyou);
        if (isFromXiaoyaoyou) {
            if (webView != null) {
                webView.loadUrl(ShareJumpActivity.url, headerMap);
            }
        } else {
            Intent i = new Intent(mContext, EventWebActivity.class);
            i.putExtra(TYPE_URL, ShareJumpActivity.url);
            i.putExtra(TYPE_TOOLBARNAME, ShareJumpActivity.title);
            i.putExtra("is_from_xiaoyaoyou", true);
            mContext.startActivity(i);
            mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
        }
    }

}
