/*
 * Shows a paged list of people near the user's current position, filtered by a stored gender
 * setting. Creation inflates the views and asks the location manager for a fix; its callback
 * either shows a GPS or location-failure state, or requests page one. The first request and filter
 * changes go through nearbyListListener, which can fall back to a per-user cached list and, after
 * errors or responses carrying cacheCode, re-requests page one up to twice, five seconds apart. A
 * four-second timer also shows the cache if no response has arrived yet. Pull gestures use
 * nearbyListListener2, which only updates the screen.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.sdk.profile.ProfileManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cymevo.m.cthttp.RequestManager;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.widget.ConfirmButton;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.NearbyPerson;
import com.uc108.mobile.gamecenter.profilemodule.request.HallLocationManager;
import com.uc108.mobile.gamecenter.profilemodule.request.ProfileRequestManager;
import com.uc108.mobile.gamecenter.profilemodule.ui.adapter.NearbyAdapter;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileConfigUtils;

import ct.tcy.location.TcyLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近的人
 */
public class NearbyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Footer view inflated in initUi; the shown code only hides its text on pull-up and never
     * attaches it to the list.
     */
    private View view;
    private TextView footTextView;
    private LinearLayout nullLinearLayout;
    private EmptyView mEmptyView;//加载数据View
    /**
     * Backing list handed to NearbyAdapter on page one; later pages append to it, so the adapter
     * and the click handler both read this same list.
     */
    private List<NearbyPerson> mStrings = new ArrayList<>();//附近的人Model
    private NearbyAdapter nearbyAdapter;//附近的人Adapter
    private double longitude;//返回我的当前位置经度
    private double latitude;//返回我的当前位置纬度
    private RelativeLayout relativeLayout;
    private Button selectButton;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Gender filter currently applied to requests ("all", "man", "woman" or empty), loaded from
     * the stored setting; mSex holds the unsaved choice from the filter dialog.
     */
    private String sex;
    private String mSex;
    private int width;
    /**
     * Highest page a pull-up may request; capped at 5, so at most 100 people load with pageSize
     * 20, and lowered by showListview once the server total fits in the pages already loaded.
     */
    private int maxPageIndex = 5;
    private int pageIndex = 1;
    private int pageSize = 20;
    private ListView mListView;
    private static final int FIRST_PAGE = 1;
    private LinearLayout gpsNotOpenLL;
    private ConfirmButton noNearbyBackBtn;
    /**
     * Responses whose code equals this value are shown only on the first try, and they start the
     * delayed first-page retries in getTrueData.
     */
    private int cacheCode = 304;
    private CacheHelper<List<NearbyPerson>> mNearbyCacheHelper = new CacheHelper<>();
    /**
     * repeatNumber counts retries done by repeatRunable; once it reaches repeatMaxNumber,
     * getTrueData resets it to 0 and stops scheduling.
     */
    private int repeatMaxNumber = 2;
    private int repeatNumber;
    /**
     * Passed to loadCache to choose the screen shown when the cache is empty: the failure view for
     * TYPE_ERROR, the no-result layout for TYPE_ZERO.
     */
    private static final int TYPE_ERROR = 1;
    private static final int TYPE_ZERO = 2;

    private Handler mHandler = new Handler();
    /**
     * isReponse is set by nearbyListListener on any reply so the delayed runnable skips the cache;
     * haveShowCache makes the cache appear at most once per activity instance.
     */
    private boolean isReponse;
    private boolean haveShowCache;

    /**
     * Posted four seconds after the first-page request; if no reply has come by then, it shows the
     * cached list for this user together with the cached total count.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.e("cdh run ");
            if (!isReponse) {
                mNearbyCacheHelper.openObject("nearbyList" + UserDataCenter.getInstance().getUserID(), new CacheHelper.CacheListener<List<NearbyPerson>>() {
                    @Override
                    public void onRead(List<NearbyPerson> object) {
                        if (CollectionUtils.isNotEmpty(object) && !haveShowCache) {
                            showPulltorefreshListview();
                            showListview("" + ProfileConfigUtils.getInstance().getNearbyCacheAllNumber(UserDataCenter.getInstance().getUserID() + ""), object, pageIndex);
                            haveShowCache = true;
                        }
                    }
                });
            }
        }
    };

    /**
     * True once any list has been shown; until pull-down clears it, empty or failed replies leave
     * the visible list in place instead of switching to the no-result or failure screens.
     */
    private boolean haveShowListview;

    /**
     * The screen width is read before initUi because showListview passes it to the adapter;
     * location lookup starts last, and every request waits for its callback.
     */
    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_nearby);
        width = Utils.displayMetrics().widthPixels;//屏幕宽度
        initUi();
        getLocation();
    }

    /**
     * Cancels every in-flight request tagged with this activity's request tag, so an older page
     * reply cannot land after a new one is started.
     */
    private void cancelRequest() {
        RequestManager.getInstance().cancelAll(getRequestTag());
    }

    /**
     * Both the success and the error callbacks go to isHaveLocation, which reads the coordinates
     * itself from the location manager rather than from the callback arguments.
     */
    private void getLocation() {
        HallLocationManager.getInstance().getLocationForResult(new HallLocationManager.HallLocationListener() {
            @Override
            public void onResult(String province, String city, String district, String dtLocation) {
                LogUtil.e("province:" + province);
                isHaveLocation();
            }

            @Override
            public void onError(TcyLocation tcyLocation) {
                super.onError(tcyLocation);
                isHaveLocation();
            }
        });
    }

    /**
     * Chooses one of three outcomes: no fix with GPS off shows the no-content view without a
     * reload button; both coordinates near zero shows a non-cancelable dialog whose OK closes the
     * screen; otherwise the stored filter is loaded, pull listeners are attached and page one is
     * requested if a network is present.
     */
    private void isHaveLocation() {
        if (needShowGpsOpenText()) {//定位失败且手机gps开关未打开
            showFailEmptyView(false);
        } else {
            longitude = HallLocationManager.getInstance().getLongitude();//返回我的当前位置经度
            latitude = HallLocationManager.getInstance().getLatitude();//返回我的当前位置纬度
            // A tolerance of 1e-5 is used instead of comparing doubles with zero, so a longitude
            // of 0.000003 and latitude of 0.0 still count as no fix.
            if (Math.abs(longitude) < 1e-5f && Math.abs(latitude) < 1e-5f) {//经纬度都为0说明定位失败 ，不加载列表
                mEmptyView.setVisibility(View.INVISIBLE);
                new HallAlertDialog.Builder(this)
                        .setCancelable(false)
                        .setTitle(getString(R.string.dialog_title_tips))
                        .setDescription(getString(R.string.dialog_tips_not_locate))
                        .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                NearbyActivity.this.finish();
                            }
                        })
                        .show();
            } else {
                sex = ProfileConfigUtils.getInstance().getNearbySetting();
                // Pull listeners are attached only once a usable position exists, so pulling
                // cannot send requests with empty coordinates.
                initListener();
                if (!NetUtils.hasNetWork()) {//没有网络显示加载失败图
                    showFailEmptyView();
                } else {
                    getNearbyPersons(pageIndex, pageSize, sex);
                }
            }
        }
    }

    private void initListener() {
        pullToRefreshListView.setOnRefreshListener(onRefreshListener2);
    }

    /**
     * Wires the back controls and the filter button to onClick; tapping the GPS banner opens the
     * system location settings, and onStart re-checks the location when the user returns.
     */
    private void initUi() {
        view = LayoutInflater.from(this).inflate(R.layout.nearby_footview, null);
        footTextView = (TextView) view.findViewById(R.id.tv_nearby_foot);
        mEmptyView = (EmptyView) findViewById(R.id.emptyview_nearby);
        mEmptyView.setLoading(R.string.loading);
        nullLinearLayout = (LinearLayout) findViewById(R.id.no_nearby_ll);

        findViewById(R.id.ibtn_back).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        relativeLayout = (RelativeLayout) findViewById(R.id.toolbar_rl);
        selectButton = (Button) findViewById(R.id.bt_nearby_select);
        selectButton.setOnClickListener(this);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_nearby);

        gpsNotOpenLL = (LinearLayout) findViewById(R.id.ll_gps_not_open);
        noNearbyBackBtn = (ConfirmButton) findViewById(R.id.btn_back_no_nearby);
        noNearbyBackBtn.setOnClickListener(this);
        gpsNotOpenLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
    }

    /**
     * Opens the gender filter dialog preselected from the stored setting; an empty or "all" value
     * checks the all button.
     */
    private void showDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_nearby, null);
        Button btPositive = (Button) contentView.findViewById(R.id.btn_nearby_positive);
        Button btNegative = (Button) contentView.findViewById(R.id.btn_nearby_negative);
        RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.rg_nearby);
        final RadioButton allRB = (RadioButton) contentView.findViewById(R.id.rb_all);
        final RadioButton manRB = (RadioButton) contentView.findViewById(R.id.rb_man);
        final RadioButton womanRB = (RadioButton) contentView.findViewById(R.id.rb_woman);

        mSex = ProfileConfigUtils.getInstance().getNearbySetting();
        if ("all".equals(mSex) || "".equals(mSex))
            allRB.setChecked(true);
        if ("man".equals(mSex))
            manRB.setChecked(true);
        if ("woman".equals(mSex))
            womanRB.setChecked(true);

        final Dialog alertDialog = new HallAlertDialog.Builder(this).setContentView(contentView).create();
        alertDialog.show();

        // Only updates mSex; nothing is saved or requested until the positive button is pressed.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == allRB.getId()) {
                    mSex = "all";
                }
                if (checkedId == manRB.getId()) {
                    mSex = "man";
                }
                if (checkedId == womanRB.getId()) {
                    mSex = "woman";
                }
            }
        });

        // Saves the choice, and only if it differs from the applied filter resets paging and
        // retries and requests page one with a literal size of 20; choosing the same value just
        // closes the dialog.
        btPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileConfigUtils.getInstance().setNearbySetting(mSex);
                if (!mSex.equals(sex)) {
                    repeatNumber = 0;
                    pageIndex = FIRST_PAGE;
                    maxPageIndex = 5;
                    getNearbyPersonsOnly(pageIndex, 20, mSex);
                }
                sex = mSex;
                alertDialog.dismiss();
            }
        });

        btNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * The filter button opens the dialog; the no-result back button and both toolbar back controls
     * close the screen.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_nearby_select) {
            showDialog();
        } else if (id == R.id.btn_back_no_nearby || id == R.id.ibtn_back || id == R.id.tv_back) {
            finish();
        }
    }

    /**
     * Pull-down restarts from page one: it cancels requests and both delayed runnables, resets
     * paging and clears haveShowListview so empty or failed replies can replace the list again.
     * Pull-up loads the next page or, past maxPageIndex, only shows the "no more" toast.
     */
    PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            LogUtil.e("cdh pull");
            cancelRequest();
            mHandler.removeCallbacks(runnable);
            mHandler.removeCallbacks(repeatRunable);
            pullToRefreshListView.setPullLabel(getString(R.string.tag_pulldown_refresh));
            repeatNumber = 0;
            pageIndex = FIRST_PAGE;
            maxPageIndex = 5;
            haveShowListview = false;
            getNearbyPersonsNotCache(pageIndex, pageSize, sex);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            footTextView.setVisibility(View.GONE);
            pullToRefreshListView.setPullLabel(getString(R.string.tag_pull_refresh));
            // Keeps the cap of 5 pages even if maxPageIndex was raised elsewhere.
            if (maxPageIndex > 5) {
                maxPageIndex = 5;
            }
            if (pageIndex >= maxPageIndex) {
                // No request is sent on the last page; TextTask ends the refresh gesture after a
                // short wait.
                new TextTask().execute();
            } else {
                cancelRequest();
                mHandler.removeCallbacks(repeatRunable);
                // Example: with pageIndex 2 and maxPageIndex 5 this requests page 3; showListview
                // then appends it because it is not page one.
                pageIndex++;
                getNearbyPersonsNotCache(pageIndex, pageSize, sex);
            }
        }
    };

    /**
     * Reply handler for the first load, filter changes, reloads and retries; it marks the reply as
     * received and shows the filter button.
     */
    ProfileRequestManager.NearbyListListener nearbyListListener = new ProfileRequestManager.NearbyListListener() {
        @Override
        public void onResult(int code, String successCount, String result, List<NearbyPerson> nearbyPersons) {
            selectButton.setVisibility(View.VISIBLE);
            pullToRefreshListView.onRefreshComplete();
            isReponse = true;
            // Any result other than "true" falls back to the cached list, or to the failure view
            // if the cache is empty; no retry is scheduled on this path.
            if (!"true".equals(result)) {
                loadCache(TYPE_ERROR);
            } else if ("true".equals(result) && CollectionUtils.isEmpty(nearbyPersons)) {
                // An empty list with cacheCode shows the no-result layout only on the first try
                // (repeatNumber 0) and schedules a retry; in both empty cases an empty list with
                // total "0" is cached.
                if (code == cacheCode) {
                    if (repeatNumber <= 0) {
                        showNullLinearlayout();
                    }
                    getTrueData();
                } else {
                    showNullLinearlayout();
                }
                saveCache("0", nearbyPersons);
            } else {
                // With cacheCode the list is shown and cached only on the first try; retry replies
                // are not displayed, and getTrueData schedules the next retry or resets the
                // counter.
                if (code == cacheCode) {
                    if (repeatNumber <= 0) {
                        showPulltorefreshListview();
                        showListview(successCount, nearbyPersons, pageIndex);
                        saveCache(successCount, nearbyPersons);
                    }
                    getTrueData();
                } else {
                    showPulltorefreshListview();
                    showListview(successCount, nearbyPersons, pageIndex);
                    saveCache(successCount, nearbyPersons);
                }
            }
        }

        // Any error marks the reply as received; code -1005 shows the no-result layout, other
        // codes fall back to the cache, and either way getTrueData may schedule a retry.
        @Override
        public void onError(int code) {
            pullToRefreshListView.onRefreshComplete();
            isReponse = true;
            if (-1005 == code) {
                showNullLinearlayout();
            } else {
                loadCache(TYPE_ERROR);
            }
            getTrueData();
        }
    };

    /**
     * Reply handler for pull gestures: it has no cache fallback or retries, does not set
     * isReponse, and failure or empty results change the screen only while no list has been shown.
     */
    ProfileRequestManager.NearbyListListener nearbyListListener2 = new ProfileRequestManager.NearbyListListener() {
        @Override
        public void onResult(int code, String successCount, String result, List<NearbyPerson> nearbyPersons) {
            pullToRefreshListView.onRefreshComplete();
            selectButton.setVisibility(View.VISIBLE);
            if (!"true".equals(result)) {
                showFailEmptyView();
            } else if ("true".equals(result)&& CollectionUtils.isEmpty(nearbyPersons)) {
                showNullLinearlayout();
            } else {
                showPulltorefreshListview();
                showListview(successCount, nearbyPersons, pageIndex);
                saveCache(successCount, nearbyPersons);
            }
        }

        @Override
        public void onError(int code) {
            pullToRefreshListView.onRefreshComplete();
            showFailEmptyView();
        }
    };

    /**
     * Only page one also starts the four-second cache timer.
     */
    public void getNearbyPersons(int pageIndex, int pageSize, String sex) {
        getNearbyPersonsOnly(pageIndex, pageSize, sex);
        if (pageIndex == FIRST_PAGE)
            showListviewFromTime();
    }

    /**
     * lastTime is the current Unix time in seconds minus 259200 seconds (three days); it is sent
     * with the coordinates, page, size and the sex code from returnSex.
     */
    public void getNearbyPersonsOnly(int pageIndex, int pageSize, String sex) {
        int nearbySex = returnSex(sex);
        long lastTime = System.currentTimeMillis() / 1000 - 259200;
        ProfileRequestManager.getNearbyPersonListData(nearbyListListener, longitude, latitude, pageSize, pageIndex, nearbySex, lastTime, getRequestTag());
    }

    /**
     * Same request as getNearbyPersonsOnly but answered by nearbyListListener2, so the reply never
     * falls back to the cache or schedules retries.
     */
    public void getNearbyPersonsNotCache(int pageIndex, int pageSize, String sex) {
        int nearbySex = returnSex(sex);
        long lastTime = System.currentTimeMillis() / 1000 - 259200;
        ProfileRequestManager.getNearbyPersonListData(nearbyListListener2, longitude, latitude, pageSize, pageIndex, nearbySex, lastTime, getRequestTag());
    }

    /**
     * 延迟4秒显示列表
     */
    private void showListviewFromTime() {
        // The delayed task shows the cache only if nearbyListListener has not replied by the time
        // it runs.
        mHandler.postDelayed(runnable, 4000L);
    }

    /**
     * Does nothing once a list has been shown, so a later empty reply does not hide people already
     * on screen.
     */
    private void showNullLinearlayout() {
        if (!haveShowListview) {
            mEmptyView.setVisibility(View.GONE);
            pullToRefreshListView.setVisibility(View.GONE);
            nullLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showPulltorefreshListview() {
        mEmptyView.setVisibility(View.GONE);
        pullToRefreshListView.setVisibility(View.VISIBLE);
        nullLinearLayout.setVisibility(View.GONE);
    }

    /**
     * Reads the list cached for the current user; if it is non-empty it is shown once with the
     * stored total, otherwise type picks the failure view or the no-result layout.
     */
    private void loadCache(final int type) {
        mNearbyCacheHelper.openObject("nearbyList" + UserDataCenter.getInstance().getUserID(), new CacheHelper.CacheListener<List<NearbyPerson>>() {
            @Override
            public void onRead(List<NearbyPerson> object) {
                if (CollectionUtils.isNotEmpty(object)) {
                    if (!haveShowCache) {
                        showPulltorefreshListview();
                        showListview("" + ProfileConfigUtils.getInstance().getNearbyCacheAllNumber(UserDataCenter.getInstance().getUserID() + ""), object, pageIndex);
                        haveShowCache = true;
                    }
                } else {
                    if (type == TYPE_ERROR) {
                        showFailEmptyView();
                    } else if (type == TYPE_ZERO) {
                        showNullLinearlayout();
                    }
                }
            }
        });
    }

    /**
     * Example: repeatNumber 0 posts repeatRunable after 5 s; it runs with repeatNumber 1 and posts
     * again; after the run with repeatNumber 2 the next call resets the counter to 0 and posts
     * nothing.
     */
    private void getTrueData() {
        if (repeatNumber >= repeatMaxNumber) {
            repeatNumber = 0;
        } else {
            mHandler.postDelayed(repeatRunable, 5 * 1000);
        }
    }

    /**
     * Reloads the stored filter before re-requesting page one through nearbyListListener, so the
     * reply goes through the same retry logic.
     */
    private Runnable repeatRunable = new Runnable() {
        @Override
        public void run() {
            repeatNumber++;
            sex = ProfileConfigUtils.getInstance().getNearbySetting();
            getNearbyPersonsOnly(FIRST_PAGE, pageSize, sex);
        }
    };

    /**
     * Stores only the page just received, not the accumulated list, under a key built from the
     * user ID, together with the server total parsed from allNumber.
     */
    private void saveCache(String allNumber, List<NearbyPerson> nearbyPersons) {
        mNearbyCacheHelper.saveObject("nearbyList" + UserDataCenter.getInstance().getUserID(), nearbyPersons);
        ProfileConfigUtils.getInstance().setKeyNearbycacheAllNumber(Integer.parseInt(allNumber), UserDataCenter.getInstance().getUserID() + "");
    }

    /**
     * Maps the filter to the request's sex code: "woman" gives 1, "man" gives 0, and "all", empty
     * or any other value gives -1.
     */
    private int returnSex(String sex) {
        if ("woman".equals(sex)) {
            return 1;
        } else if ("man".equals(sex)) {
            return 0;
        }
        return -1;
    }

    /**
     * Page one clears mStrings and builds a new adapter, enables pull in both directions and
     * installs the click handler; later pages append and notify the adapter. The user's own entry
     * is skipped, and friends are flagged with their remark.
     */
    private void showListview(String allNumber, List<NearbyPerson> nearbyPersons, int pageIndex) {
        haveShowListview = true;
        if (pageIndex == FIRST_PAGE) {
            mStrings.clear();
        }
        for (NearbyPerson person : nearbyPersons) {
            if (!person.getUserid().equals(ProfileManager.getInstance().getUserProfile().getUserId() + "")) {
                if (isFriend(person)) {
                    person.setFriend(true);
                } else {
                    person.setFriend(false);
                }
                mStrings.add(person);
            }
        }
        if (pageIndex == FIRST_PAGE) {
            nearbyAdapter = new NearbyAdapter(this, mStrings, width);
            mListView = pullToRefreshListView.getRefreshableView();
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            mListView.setAdapter(nearbyAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Fast double taps are ignored; the handler treats list position 1 as the
                    // first person in mStrings.
                    if (!CommonUtilsInHall.isFastDouleClick()) {
                        LogUtil.e("cdh:   " + position);
                        NearbyPerson nearbyPerson = mStrings.get(position - 1);
                        UIHelper.showUserinfoActivity(mContext, ProfileManager.getInstance().getUserProfile().getUserId() + "", nearbyPerson.getUserid(), "附近的人");
                    }
                }
            });
        } else {
            nearbyAdapter.notifyDataSetChanged();
        }
        // Example: with pageSize 20 and a total of 45, pages one and two leave maxPageIndex alone,
        // and page three (45 <= 60) sets it to 3, so the next pull-up only shows the toast.
        if (Integer.parseInt(allNumber) <= pageSize * pageIndex) {
            maxPageIndex = pageIndex;
        }
        pullToRefreshListView.onRefreshComplete();
    }

    /**
     * Shows the failure view only while no list has been shown.
     */
    private void showFailEmptyView() {
        if (!haveShowListview)
            showFailEmptyView(true);
    }

    /**
     * The filter button is hidden in both modes. With the reload button, a tap checks the network
     * and re-requests page one through nearbyListListener; without it, the location-failure text
     * is shown.
     */
    private void showFailEmptyView(boolean showReloadBtn) {
        selectButton.setVisibility(View.INVISIBLE);
        nullLinearLayout.setVisibility(View.GONE);
        pullToRefreshListView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        if (showReloadBtn) {
            mEmptyView.setLoadFailReason(getString(R.string.load_fail));
            mEmptyView.setReload(R.string.load_fail, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetUtils.hasNetWork()) {
                        ToastUtils.showToastNoRepeat(R.string.net_disconnect);
                    } else {
                        mEmptyView.setLoading(R.string.loading);
                        // Resetting the counter lets the reload's response be shown like a first
                        // load.
                        repeatNumber = 0;
                        getNearbyPersonsOnly(FIRST_PAGE, pageSize, sex);
                    }
                }
            });
        } else {
            mEmptyView.setNoContent(getString(R.string.gps_location_fail));
        }
    }

    /**
     * Sleeps about one second off the main thread, then shows the "no more people" toast and ends
     * the pull-up gesture.
     */
    class TextTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Toast.makeText(NearbyActivity.this, getString(R.string.toast_not_more_nearby), Toast.LENGTH_LONG).show();
            pullToRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    /**
     * Besides returning whether the person is a friend, it stores the friend remark on the person
     * object.
     */
    public boolean isFriend(NearbyPerson nearbyPerson) {
        boolean isFriend = false;
        if (ApiManager.getFriendApi().isMyFriend(nearbyPerson.getUserid())) {
            isFriend = true;
            nearbyPerson.setRemark(ApiManager.getFriendApi().getFriendRemark(nearbyPerson.getUserid()));
        }
        return isFriend;
    }

    /**
     * True when either coordinate is within 1e-5 of zero and the GPS provider is disabled; any
     * exception while checking gives false.
     */
    private boolean needShowGpsOpenText() {
        boolean show = false;
        try {
            if ((Math.abs(HallLocationManager.getInstance().getLongitude()) < 1e-5f || Math.abs(HallLocationManager.getInstance().getLatitude()) < 1e-5f) && !((LocationManager) mContext.getSystemService(Context
                    .LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                show = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
        return show;
    }

    private int lastLocateState;

    /**
     * lastLocateState starts at 0 and becomes 2 when the GPS banner is shown; a later start that
     * finds the problem gone sets it to 1 and asks for the location again, so returning from
     * settings reloads the screen only once.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (needShowGpsOpenText()) {
            lastLocateState = 2;
            gpsNotOpenLL.setVisibility(View.VISIBLE);
        } else {
            gpsNotOpenLL.setVisibility(View.GONE);
            if (lastLocateState == 2) {
                lastLocateState = 1;
                getLocation();
            }
        }
    }

    /**
     * Removes both delayed runnables so neither reads the cache nor sends a request after the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(runnable);
        mHandler.removeCallbacks(repeatRunable);
    }
}
