/*
 * Lets the user choose a province, city or district and either stores it as the user's location
 * or, in web mode, sends it back to the calling web page as a broadcast. onCreate reads the intent
 * extras and builds the views, then hides the header sections in web mode, wires the listeners,
 * fills the hot-city and history grids and starts a location lookup. Most pick paths end the same
 * way. In web mode a space-separated area string goes out through sendSetCityToH5Broadcast;
 * otherwise ProfileConfigUtils records the last choice and the history,
 * sendLocationModifyBroadcast notifies listeners and an event is logged. The activity then
 * finishes. Text typed in the search box swaps the province list for a list of matching results.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.AndroidInputBoard;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.profile.bean.UserCity;
import com.uc108.mobile.api.profile.bean.UserDistrict;
import com.uc108.mobile.api.profile.bean.UserProvince;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.constants.BroadcastConstants;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.cache.ProfileCacheManager;
import com.uc108.mobile.gamecenter.profilemodule.request.HallLocationManager;
import com.uc108.mobile.gamecenter.profilemodule.ui.adapter.SearchCityAdapter;
import com.uc108.mobile.gamecenter.profilemodule.ui.adapter.UserChooseAreaAdapter;
import com.uc108.mobile.gamecenter.profilemodule.utils.LeakUtil;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileConfigUtils;
import com.uc108.mobile.gamelibrary.request.GameDataHandling;

import ct.tcy.location.TcyLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * The type parameter T is used only as the element type of the search result list.
 */
public class ChooseLocationActivity<T> extends BaseActivity {
    private ListView mLvLocation;
    LinearLayout mLlytHotCity, mLlytHotCityContainer, mLLytGpsCity;
    private LinearLayout mSearchKeyLL;
    private ListView mSearchResultListView;
    private UserChooseAreaAdapter provinceAdapter;
    /**
     * Replaced in initUI by the province list loaded from ProfileCacheManager, which then backs
     * the main list adapter.
     */
    private List<UserProvince> mOriginProvinceList = new ArrayList<UserProvince>();
    /**
     * The initial empty list is handed to SearchCityAdapter; searchResult later replaces this
     * reference and passes the new list to the adapter through setSearchResult.
     */
    private List<T> mSearchKeyList = new ArrayList<T>();
    private EditText mSearchEt;
    TextView mTvGps;
    /**
     * Located province, city and district names, set when the location lookup succeeds, with the
     * province and city suffix strings removed.
     */
    String locateCity;
    private SearchCityAdapter searchCityAdapter;
    RelativeLayout gpsRl, cityAllRl;
    private ImageButton mBackIBtn;
    private TextView selectCityTv;
    LinearLayout mLlytCityHistory, mLlytCityHistoryContainter;
    String locateProvince;
    String locateDistrict;
    /**
     * Read from the "isFromWeb" intent extra, defaulting to false; when true, picks are broadcast
     * to the web page instead of being saved locally.
     */
    private boolean isFromWeb;
    private LinearLayout mCurrentSelectCityLL;
    private TextView mCurretnSelectCityTV;
    /**
     * True when a last choice was stored; it decides whether the GPS entry gets the plain or the
     * highlighted background.
     */
    private boolean isCitySelected = false;
    /**
     * Starts true and is set again by each location result; false after an error, so the next tap
     * on the GPS row retries the lookup instead of accepting it.
     */
    private boolean requestSuccessed = true;
    /**
     * Optional "from" extra; when non-empty, it prefixes a second event name, e.g. "mine" gives
     * "mine&modify_city_success".
     */
    private String from;

    /**
     * Called after each local save so that other components learn of the change; it also asks
     * GameDataHandling to refresh its location info.
     */
    private void sendLocationModifyBroadcast() {
        Intent intent = new Intent();
        intent.setAction(BroadcastConstants.TAG_LOCATION_MODIFY);
        sendBroadcast(intent);
        GameDataHandling.getInstance().setLocationInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Tinting is turned off for the non-white style, and this is done before super.onCreate
        // runs.
        if (!CtGlobalDataCenter.isWhiteStyle) {
            setIsTint(false);
        }
        super.onCreate(savedInstanceState);
        from = getIntent().getStringExtra("from");
        setContentView(R.layout.activity_choose_location);
        isFromWeb = getIntent().getBooleanExtra("isFromWeb", false);
        // initUI must come first, because hideCity, initListener and initData all use the views
        // that it looks up; initData runs last because it sizes the header views and starts the
        // location lookup.
        initUI();
        hideCity();
        initListener();
        initData();
    }

    /**
     * In web mode only the search box and the province list stay in use: the GPS row, the history,
     * the hot cities and the current choice are all hidden.
     */
    private void hideCity() {
        if (isFromWeb) {
            mLLytGpsCity.setVisibility(View.GONE);
            mLlytCityHistoryContainter.setVisibility(View.GONE);
            mLlytHotCityContainer.setVisibility(View.GONE);
            mCurrentSelectCityLL.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        mLvLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header view was added without data, so a tap on the header returns null
                // here; the null check ignores it.
                UserProvince clickUserProvince = (UserProvince) parent.getItemAtPosition(position);
                if (clickUserProvince != null && !CollectionUtils.isEmpty(clickUserProvince.getCityList())) {
                    // Only the first city is inspected. If it has no districts, the province
                    // counts as a final pick and its name is stored as both province and city with
                    // an empty district; otherwise the city list opens for a further choice.
                    UserCity userCity = clickUserProvince.getCityList().get(0);
                    if (CollectionUtils.isEmpty(userCity.getDistrictList())) {
                        if (isFromWeb) {
                            // The web page receives "provinceID provinceName", e.g. "11 Name".
                            sendSetCityToH5Broadcast(clickUserProvince.getProvinceID() + " " + clickUserProvince.getProvinceName());
                        } else {
                            ProfileConfigUtils.getInstance().setLastChoiceLocation(clickUserProvince.getProvinceName(), clickUserProvince.getProvinceName(), "");
                            ProfileConfigUtils.getInstance().addChooseLocationHistory(clickUserProvince.getProvinceName(), clickUserProvince.getProvinceName(), "");
                            sendLocationModifyBroadcast();
                            //友盟统计
                            EventUtil.onEvent("modify_city_success");
                            if (!TextUtils.isEmpty(from)) {
                                EventUtil.onEvent(from + "&modify_city_success");
                            }
                        }
                        finish();
                    } else {
                        // The reply is handled in onActivityResult, which acts only on RESULT_OK
                        // with request code 111.
                        UIHelper.showLocationCityActivityForResult(ChooseLocationActivity.this, clickUserProvince.getCityList());
                    }
                }
            }
        });
        // Touching either list hides the keyboard; returning false lets the list still scroll and
        // handle clicks.
        mLvLocation.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissInputMethod();
                return false;
            }
        });

        mSearchResultListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissInputMethod();
                return false;
            }
        });

        mSearchEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The search runs again after every edit, including deletions down to an empty
                // box.
                searchResult(editable);
            }
        });

        mSearchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Results are either UserCity or UserDistrict; any other item is ignored and the
                // activity stays open.
                Object object = parent.getItemAtPosition(position);
                String province = "";
                String city = "";
                String district = "";
                String provinceID = "";
                String cityID = "";
                String disDistrictID = "";

                if (object instanceof UserCity) {
                    province = ((UserCity) object).getProvinceName();
                    city = ((UserCity) object).getCityName();
                    provinceID = ((UserCity) object).getProvinceID();
                    cityID = ((UserCity) object).getCityID();
                } else if (object instanceof UserDistrict) {
                    province = ((UserDistrict) (object)).getProvinceName();
                    city = ((UserDistrict) (object)).getCityName();
                    district = ((UserDistrict) (object)).getDistrictName();
                    provinceID = ((UserDistrict) (object)).getProvinceID();
                    cityID = ((UserDistrict) (object)).getCityID();
                    disDistrictID = ((UserDistrict) (object)).getDistrictID();
                } else {
                    return;
                }

                if (isFromWeb) {
                    // Six space-separated fields. For a UserCity the district fields stay empty,
                    // so "1 P 2 C" is followed by two trailing spaces.
                    sendSetCityToH5Broadcast(provinceID + " " + province + " " + cityID + " " + city + " " + disDistrictID
                            + " " + district);
                } else {
                    ProfileConfigUtils.getInstance().setLastChoiceLocation(province, city, district);
                    ProfileConfigUtils.getInstance().addChooseLocationHistory(province, city, district);
                    sendLocationModifyBroadcast();
                    //友盟统计
                    EventUtil.onEvent("modify_city_success");
                    if (!TextUtils.isEmpty(from)) {
                        EventUtil.onEvent(from + "&modify_city_success");
                    }
                }

                finish();
            }
        });

    }

    private void searchResult(Editable editable) {
        // The key is trimmed, so a box holding only spaces counts as empty and brings the province
        // list back.
        String searchKey = editable.toString().trim();

        if (TextUtils.isEmpty(searchKey)) {
            mSearchKeyLL.setVisibility(View.GONE);
            mLvLocation.setVisibility(View.VISIBLE);
        } else {
            mSearchKeyList.clear();
            // The result list comes from the city cache; a null or empty result falls through to
            // the branch that shows the province list again.
            mSearchKeyList = ProfileCacheManager.getInstance().getSearchCity(searchKey);

            if (CollectionUtils.isNotEmpty(mSearchKeyList)) {
                mSearchKeyLL.setVisibility(View.VISIBLE);
                // The adapter receives the text as typed, without trimming.
                searchCityAdapter.setSearchResult(mSearchKeyList, editable.toString());
                mLvLocation.setVisibility(View.GONE);
            } else {
                mSearchKeyLL.setVisibility(View.GONE);
                mLvLocation.setVisibility(View.VISIBLE);
            }
        }

    }

    private void initData() {
        String[] cities = getResources().getStringArray(R.array.hot_cities);
        final String[] provinces = getResources().getStringArray(R.array.hot_provinces);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Three buttons share a row after 60 dp of margins; for example, if dip2px(60) gives 180
        // on a 1080 px wide screen, each button is (1080 - 180) / 3 = 300 px wide.
        int width = (dm.widthPixels - PxUtils.dip2px(60)) / 3;
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width, PxUtils.dip2px(36));
        // The same params object sizes both the GPS entry and the current-choice entry, so they
        // line up with the grid buttons.
        params1.setMargins(PxUtils.dip2px(8), 0, 0, 0);
        gpsRl.setLayoutParams(params1);
        selectCityTv.setLayoutParams(params1);
        selectCityTv.setPadding(0, 0, 0, 0);
        // Rows are rounded up: 7 cities give (7 + 2) / 3 = 3 rows, and the last row holds one
        // button.
        for (int i = 0; i < (cities.length + 2) / 3; i++) {
            LinearLayout linearLayout = new LinearLayout(mContext);

            for (int j = 0; j < 3; j++) {
                int cursor = i * 3 + j;
                // Guards the short last row so that it never reads past the array.
                if (cursor < cities.length) {
                    TextView textView = new TextView(mContext);
                    textView.setBackgroundResource(R.drawable.bg_search_history_item);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, PxUtils.dip2px(36));
                    layoutParams.setMargins(PxUtils.dip2px(8), PxUtils.dip2px(8), 0, 0);
                    textView.setLayoutParams(layoutParams);
                    textView.setGravity(Gravity.CENTER);
                    final String city = cities[cursor].replace(getString(R.string.city), "");
                    // The provinces array is read at the same index, so hot_provinces must have at
                    // least as many entries as hot_cities.
                    final String province = provinces[cursor].replace(getString(R.string.province), "");
                    textView.setText(city);
                    textView.setSingleLine();
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setTextColor(getResources().getColor(R.color.color_search_tv_text));
                    // The dimension comes back in pixels and is converted to dip to match the unit
                    // passed here.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, PxUtils.px2dip((getResources().getDimension(R.dimen.text_size_small))));

                    textView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // A hot city is stored without a district.
                            ProfileConfigUtils.getInstance().setLastChoiceLocation(province, city, "");
                            ProfileConfigUtils.getInstance().addChooseLocationHistory(province, city, "");
                            sendLocationModifyBroadcast();
                            //友盟统计
                            EventUtil.onEvent("modify_city_success");
                            if (!TextUtils.isEmpty(from)) {
                                EventUtil.onEvent(from + "&modify_city_success");
                            }
                            finish();
                        }
                    });
                    linearLayout.addView(textView);
                }
            }
            mLlytHotCity.addView(linearLayout);
        }
        // The history grid is built only when a saved city history exists; otherwise its container
        // is hidden.
        if (!TextUtils.isEmpty(ProfileConfigUtils.getInstance().getChooseCityHistory())) {
            renderCityHistortContainer(width);
        } else {
            mLlytCityHistoryContainter.setVisibility(View.GONE);
        }

        String selectCity = ProfileConfigUtils.getInstance().getLastChoiceCity();
        String selectDistirct = ProfileConfigUtils.getInstance().getLastChoiceDistrict();
        // The stored district, when present, is shown in place of the city.
        if (!TextUtils.isEmpty(selectCity)) {
            selectCityTv.setVisibility(View.VISIBLE);
            isCitySelected = true;
            if (TextUtils.isEmpty(selectDistirct)) {
                selectCityTv.setText(selectCity);
            } else {
                selectCityTv.setText(selectDistirct);
            }
        } else {
            selectCityTv.setVisibility(View.GONE);
            isCitySelected = false;
        }
        getLocation();
    }

    private void renderCityHistortContainer(int width) {
        if (isFromWeb) {
            mLlytCityHistoryContainter.setVisibility(View.GONE);
        } else {
            mLlytCityHistoryContainter.setVisibility(View.VISIBLE);
        }

        // The three saved strings are comma-separated lists that run in parallel by index; the
        // city list sets the count.
        String[] hisotryCities = ProfileConfigUtils.getInstance().getChooseCityHistory().split(",");
        String[] hisotryProvinces = ProfileConfigUtils.getInstance().getChooseProvinceHistory().split(",");
        String[] hisotryDistricts = ProfileConfigUtils.getInstance().getChooseDistrictHistory().split(",");
        for (int i = 0; i < (hisotryCities.length + 2) / 3; i++) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            for (int j = 0; j < 3; j++) {
                int cursor = i * 3 + j;
                if (cursor < hisotryCities.length) {
                    TextView textView = new TextView(mContext);
                    textView.setBackgroundResource(R.drawable.bg_search_history_item);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, PxUtils.dip2px(36));
                    layoutParams.setMargins(PxUtils.dip2px(8), PxUtils.dip2px(8), 0, 0);
                    textView.setLayoutParams(layoutParams);
                    textView.setGravity(Gravity.CENTER);
                    textView.setSingleLine();
                    textView.setTextColor(getResources().getColor(R.color.color_search_tv_text));
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    final String city = hisotryCities[cursor].replace(getString(R.string.city), "");
                    // The province list is read without a bounds check, so it must be at least as
                    // long as the city list.
                    final String province = hisotryProvinces[cursor].replace(getString(R.string.province), "");
                    // String.split drops trailing empty entries, so the district list can be
                    // shorter; e.g. cities "A,B" with districts "x" give B an empty district.
                    final String district = hisotryDistricts.length > cursor ? hisotryDistricts[cursor] : "";
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, PxUtils.px2dip((getResources().getDimension(R.dimen.text_size_small))));
                    if (TextUtils.isEmpty(district)) {
                        textView.setText(city);
                    } else {
                        textView.setText(district);
                    }

                    textView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // In web mode a history tap only closes the screen and sends nothing.
                            if (!isFromWeb) {
                                ProfileConfigUtils.getInstance().setLastChoiceLocation(province, city, district);
                                ProfileConfigUtils.getInstance().addChooseLocationHistory(province, city, district);

                                sendLocationModifyBroadcast();
                                //友盟统计
                                EventUtil.onEvent("modify_city_success");
                                sendUmengEvent(from);
                            }
                            finish();
                        }
                    });
                    linearLayout.addView(textView);
                }
            }
            mLlytCityHistory.addView(linearLayout);
        }
    }

    private void sendUmengEvent(String from) {
        if (!TextUtils.isEmpty(from)) {
            EventUtil.onEvent(from + "&modify_city_success");
        }
    }

    private void getLocation() {
        // Both callbacks dismiss this dialog, whichever way the lookup ends.
        showProgressDialog(getString(R.string.getting_location), true, true);
        HallLocationManager.getInstance().getLocation(new HallLocationManager.HallLocationListener() {
            @Override
            public void onResult(String province, String city, String district, String dtLocation) {
                dismissProgressDialog();
                Drawable drawable = getResources().getDrawable(R.drawable.ic_profile_location);
                mTvGps.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                mTvGps.setCompoundDrawablePadding(5);
                requestSuccessed = true;
                locateProvince = province.replace(getString(R.string.province), "");
                locateCity = city.replace(getString(R.string.city), "");
                locateDistrict = district;
                // Only the district name is shown on the GPS entry.
                mTvGps.setText(district);
                // The GPS entry is highlighted only when no manual choice is stored.
                if (isCitySelected) {
                    gpsRl.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_search_history_item));
                } else {
                    gpsRl.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_location_city_select));
                }
            }

            @Override
            public void onError(TcyLocation tcyLocation) {
                dismissProgressDialog();
                Drawable drawable = getResources().getDrawable(R.drawable.location_refresh_icon);
                mTvGps.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                mTvGps.setCompoundDrawablePadding(5);
                mTvGps.setText(getString(R.string.retry_location));
                requestSuccessed = false;
                gpsRl.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_search_history_item));
                ToastUtils.showToastNoRepeat(getString(R.string.get_location_failed));
            }
        });

    }

    private void initUI() {
        cityAllRl = (RelativeLayout) findViewById(R.id.city_ll);
        // The header is inflated without a parent and added to the province list. The hot-city,
        // history and current-choice views live in it, so they are looked up through headerView
        // rather than through the activity.
        View headerView = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_choose_location_header, null);
        mLlytHotCity = (LinearLayout) headerView.findViewById(R.id.llyt_hot_city);
        mLlytHotCityContainer = (LinearLayout) headerView.findViewById(R.id.llyt_hot_city_container);
        mLlytCityHistory = (LinearLayout) headerView.findViewById(R.id.llyt_city_history);
        mLlytCityHistoryContainter = (LinearLayout) headerView.findViewById(R.id.llyt_city_history_container);
        selectCityTv = (TextView) headerView.findViewById(R.id.tv_city_select);
        mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
        mBackIBtn.setOnClickListener(mOnClickListener);
        findViewById(R.id.tv_back).setOnClickListener(mOnClickListener);
        mLvLocation = (ListView) findViewById(R.id.lv_location);
        // The header is added before setAdapter is called, which older ListView versions require.
        mLvLocation.addHeaderView(headerView);
        mOriginProvinceList = ProfileCacheManager.getInstance().getUserProvinceList(this);
        provinceAdapter = new UserChooseAreaAdapter(this, mOriginProvinceList);

        mSearchEt = (EditText) findViewById(R.id.et_filter);
        mSearchResultListView = (ListView) findViewById(R.id.search_key_lv);
        mSearchKeyLL = (LinearLayout) findViewById(R.id.search_key_ll);
        searchCityAdapter = new SearchCityAdapter(mContext, mSearchKeyList);
        mSearchResultListView.setAdapter(searchCityAdapter);

        mLvLocation.setAdapter(provinceAdapter);
        mTvGps = (TextView) findViewById(R.id.tv_gps);
        gpsRl = (RelativeLayout) findViewById(R.id.rl_gps);
        mLLytGpsCity = (LinearLayout) findViewById(R.id.llyt_current_city);
        mLLytGpsCity.setOnClickListener(mOnClickListener);
        selectCityTv.setOnClickListener(mOnClickListener);
        HallImageLoader.getInstance().loadImage((CtSimpleDraweView) findViewById(R.id.igv_bg), ApiManager.getHallHomeApi().getHomePageBg(), true, null);

        mCurrentSelectCityLL = (LinearLayout) findViewById(R.id.ll_current_select_city);
        mCurretnSelectCityTV = (TextView) findViewById(R.id.tv_current_select_city);

        View mStatusBar = findViewById(R.id.view_status_bar);
        int height = Utils.getStatusBarHeight();
        // The status bar placeholder is resized to the real status bar height only for the
        // non-white style on KitKat or later; otherwise it keeps its layout size.
        if (CtGlobalDataCenter.isWhiteStyle || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        } else {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            mStatusBar.setLayoutParams(lp);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == 111) {
            // The "selectArea" extra is cast straight to UserDistrict, so the city picker must
            // return that type.
            Object object = data.getSerializableExtra("selectArea");
            LogUtil.i("zht", "object:" + object);
            UserDistrict mUserDistrict = (UserDistrict) object;
            if (isFromWeb) {
                // Sends the same six-field format as a search pick, with all fields filled.
                sendSetCityToH5Broadcast(mUserDistrict.getProvinceID() + " " + mUserDistrict.getProvinceName() + " " + mUserDistrict.getCityID()
                        + " " + mUserDistrict.getCityName() + " " + mUserDistrict.getDistrictID() + " " + mUserDistrict.getDistrictName());
            } else {
                ProfileConfigUtils.getInstance().setLastChoiceLocation(mUserDistrict.getProvinceName(), mUserDistrict.getCityName(),
                        mUserDistrict.getDistrictName());
                ProfileConfigUtils.getInstance().addChooseLocationHistory(mUserDistrict.getProvinceName(), mUserDistrict.getCityName(),
                        mUserDistrict.getDistrictName());
                sendLocationModifyBroadcast();
            }
            finish();
        }
    }

    public void sendSetCityToH5Broadcast(String area) {
        Intent intent = new Intent();
        // The area string is sent in the "area" extra of the TAG_SETCITY_TOH5 broadcast.
        intent.setAction(BroadcastConstants.TAG_SETCITY_TOH5);
        intent.putExtra("area", area);
        sendBroadcast(intent);
    }

    public void dismissInputMethod() {
        AndroidInputBoard.dismissInputMethod(mContext);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The keyboard is hidden and LeakUtil is run on the input method manager as the activity
        // is destroyed.
        dismissInputMethod();
        LeakUtil.fixInputMethodManagerLeak(this);
    }

    /**
     * Shared by the back button, the back text, the GPS row and the current-choice entry.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view == mBackIBtn || view.getId() == R.id.tv_back) {
                finish();
            } else if (view == mLLytGpsCity) {
                // Accepting the GPS entry sets the ignore flag and clears the stored choice to
                // empty strings. It adds no history entry.
                if (requestSuccessed) {
                    if (!isFromWeb) {
                        ProfileConfigUtils.getInstance().setIsIgnoreDituiCity(true);
                        ProfileConfigUtils.getInstance().setLastChoiceLocation("", "", "");
                        sendLocationModifyBroadcast();
                        EventUtil.onEvent("modify_city_success");
                        if (!TextUtils.isEmpty(from)) {
                            EventUtil.onEvent(from + "&modify_city_success");
                        }
                    }
                    finish();
                } else {
                    getLocation();
                }
            } else if (view == selectCityTv) {
                // Tapping the current choice only closes the screen, so the stored location stays
                // as it was.
                finish();
            }
        }
    };

}
