/*
 * Shows game search results handed over through the launching Intent and keeps each row in step
 * with download and install events. onCreate reads the Intent extras, builds the views, attaches
 * the adapter with the game list, and then registers a download broadcast receiver whose callbacks
 * refresh rows by task id or package name. The receiver is registered only when the activity is
 * not being recreated, and onDestroy unregisters it under the same condition, so the two stay
 * paired. The callbacks use the adapter directly, so the adapter must exist before the receiver is
 * registered, and the call order in onCreate makes sure of that.
 */
package com.uc108.mobile.gamecenter.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ct108.download.DownloadTask;
import com.cymevo.m.widgets.recyclerview.CustomRecyclerView;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.adapter.SearchGameResultAdapter;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;

import java.util.ArrayList;
import java.util.List;

public class SearchGameResultActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Intent extra keys read in onCreate: ACTION_APPBEAN carries a serializable list of AppBean,
     * ACTION_GAME_TYPE a boolean and FROM_STR a string passed on to the adapter.
     */
    public static final String ACTION_APPBEAN = "appbeans";
    public static final String ACTION_GAME_TYPE = "gametype";
    public static final String FROM_STR = "fromStr";

    private CustomRecyclerView mSearchGameResultLV;
    
    private SearchGameResultAdapter searchGameResultAdapter;
    
    /**
     * Overwritten in onCreate by the Intent's list, which is null if that extra is absent.
     */
    private List<AppBean> mAppBeans = new ArrayList<>();

    /**
     * Defaults to true when the Intent lacks ACTION_GAME_TYPE; the adapter receives its negation.
     */
    private boolean isCLASSIC;

    /**
     * Created in registerBroadcastReceiver and kept so onDestroy can unregister the same instance.
     */
    private GameBroadCastManager.GameDownloadBroadcastReceiver mDownloadBroadcastReceiver;

    private String fromStr;

    private CtSimpleDraweView bgIgv;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        // isRecreate comes from BaseActivity; when it is true no setup runs here, including
        // receiver registration, which matches the guarded unregister in onDestroy.
        if (!isRecreate) {
            setContentView(R.layout.activity_gamesearch_result);
            // Unchecked cast of the serialized extra; the list is passed to the adapter as is.
            mAppBeans = (List<AppBean>) getIntent().getSerializableExtra(ACTION_APPBEAN);
            isCLASSIC = getIntent().getBooleanExtra(ACTION_GAME_TYPE,true);
            fromStr = getIntent().getStringExtra(FROM_STR);
            // Order matters: initView must find the RecyclerView before initData attaches the
            // adapter, and initData must create the adapter before initBroadcast registers
            // callbacks that use it without a null check.
            initView();
            initData();
            initBroadcast();
        }
    }
    
    private void initBroadcast(){
        registerBroadcastReceiver();
    }

    
    /* 解注册Broadcast */
    private void unregisterBroadcastReceiver() {
        GameBroadCastManager.getInstance().unregiterBroadcastReceiver(mDownloadBroadcastReceiver);
    }
    
    /* 注册Broadcast */
    private void registerBroadcastReceiver(){
        mDownloadBroadcastReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(new GameDownloadListener() {
            
            
            @Override
            public void onNewDownload(DownloadTask task) {
                // Each download-state callback forwards the task id to the adapter's updateItem;
                // unlike onGameCenterUpdate, they do not check the adapter for null.
                searchGameResultAdapter.updateItem(task.getId());
            }
            
            
            @Override
            public void onDownloadUpdated(DownloadTask task) {
                searchGameResultAdapter.updateItem(task.getId());
            }
            
            
            @Override
            public void onDownloadSuccessed(DownloadTask task) {
                searchGameResultAdapter.updateItem(task.getId());
            }
            
            
            @Override
            public void onDownloadStart(DownloadTask task) {
                searchGameResultAdapter.updateItem(task.getId());
            }
            
            
            @Override
            public void onDownloadRetry(DownloadTask task) {
                searchGameResultAdapter.updateItem(task.getId());
            }
            
            
            @Override
            public void onDownloadResumed(DownloadTask task) {
                searchGameResultAdapter.updateItem(task.getId());
            }
            
            
            @Override
            public void onDownloadPaused(DownloadTask task) {
                searchGameResultAdapter.updateItem(task.getId());
            }
            
            
            @Override
            public void onDownloadFailed(DownloadTask task) {
                searchGameResultAdapter.updateItem(task.getId());
            }
            
            
            @Override
            public void onDownloadCanceled(DownloadTask task) {
                searchGameResultAdapter.updateItem(task.getId());
            }
            
            
            @Override
            public void onApkInstall(String packagename) {
                // Install and uninstall events pass the package name to updateItem instead of a
                // task id.
                searchGameResultAdapter.updateItem(packagename);
            }

            @Override
            public void onIngoreUpdate(AppBean appBean) {
                // Uses the bean's package name as the key, as the install and uninstall callbacks
                // do.
                searchGameResultAdapter.updateItem(appBean.gamePackageName);
            }

            @Override
            public void onApkUnInstall(String packagename) {
                searchGameResultAdapter.updateItem(packagename);
            }
            
            
            @Override
            public void onGameCenterUpdate() {
                // Only this callback guards against a missing adapter, and it refreshes the whole
                // list rather than one item.
                if (searchGameResultAdapter != null) {
                    searchGameResultAdapter.notifyDataSetChanged();
                }
            }
        });
        GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(mDownloadBroadcastReceiver);
    }

    private void initData() {
        // The adapter is given the RecyclerView as well as the activity; fromStr is set before the
        // list is handed over.
        searchGameResultAdapter = new SearchGameResultAdapter(SearchGameResultActivity.this,mSearchGameResultLV);
        searchGameResultAdapter.setFromStr(fromStr);
        mSearchGameResultLV.setAdapter(searchGameResultAdapter);
        // The second argument is the inverse of isCLASSIC, so when the extra is absent false is
        // passed.
        searchGameResultAdapter.setAppBeans(mAppBeans,!isCLASSIC);
    }

    private void initView() {
        findViewById(R.id.ibtn_back).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        // Change animations on this list are switched off next, so the frequent per-row refreshes
        // from download callbacks redraw with no animation.
        mSearchGameResultLV = (CustomRecyclerView) findViewById(R.id.search_game_result_lv);
        /* 关闭条目变化动画 */
        mSearchGameResultLV.getItemAnimator().setChangeDuration(0);

        bgIgv=(CtSimpleDraweView)findViewById(com.uc108.mobile.gamecenter.friendmodule.R.id.igv_bg);
        // The background image address comes from the hall home API.
        HallImageLoader.getInstance().loadImage(bgIgv, ApiManager.getHallHomeApi().getHomePageBg(), true, null);
        //4.4以上设置状态栏高度
        View statusView =  findViewById(com.uc108.mobile.gamecenter.friendmodule.R.id.view_status_bar);
        // The height is read on every run but only applied to the status-bar view when the white
        // style is off and the API level is at least 19; otherwise the view keeps its layout
        // height.
        int stateHeight = Utils.getStatusBarHeight();
        if(!CtGlobalDataCenter.isWhiteStyle && android.os.Build.VERSION.SDK_INT >= 19){ //4.4
            RelativeLayout.LayoutParams statusParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,stateHeight);
            statusView.setLayoutParams(statusParams);
        }

    }

    /** 
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same guard as in onCreate, so a receiver is only unregistered when one was registered.
        if (!isRecreate) {
            unregisterBroadcastReceiver();
        }
    }

    @Override
    public void onClick(View v) {
        // The back button and its surrounding layout both finish the activity; other ids are
        // ignored.
        switch (v.getId()) {
        case R.id.ibtn_back:
        case R.id.ll_back:
            finish();
            break;

        default:
            break;
        }

    }

}
