/*
 * Two-level picker over the city list passed in the "cityList" extra. The one ListView first shows
 * cities, and tapping a city that has districts swaps it to that city's districts. selectedCity
 * records which level is showing, and the item click listener, showCities and onBackPressed all
 * branch on it. The chosen district is returned as "selectArea" with RESULT_OK and the screen
 * finishes. A city with no districts is first turned into a district with empty district fields.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.api.profile.bean.UserCity;
import com.uc108.mobile.api.profile.bean.UserDistrict;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.profilemodule.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择一个省份下的城市，再选择区县。选中的区县（没有区县的城市按城市）以 "selectArea" 返回
 */
public class LocationCityActivity extends BaseActivity {

    private ListView cityListView;
    private TextView titleTextView;
    /**
     * Starts as an empty list, so a missing or non-list extra still leaves an empty list rather
     * than null.
     */
    private List<UserCity> cityList = new ArrayList<UserCity>();
    /**
     * Null while the city level is shown; holds the tapped city while its districts are shown.
     */
    private UserCity selectedCity;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_city);
        Object extra = getIntent().getSerializableExtra("cityList");
        // Only a List is accepted and its elements are not checked, hence the unchecked cast.
        if (extra instanceof List) {
            cityList = (List<UserCity>) extra;
        }
        titleTextView = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        cityListView = (ListView) findViewById(R.id.lv_city);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both adapters are built in list order, so position indexes cityList at the city
                // level and the selected city's district list at the district level.
                if (selectedCity == null) {
                    onCityClick(cityList.get(position));
                } else {
                    returnResult(selectedCity.getDistrictList().get(position));
                }
            }
        });
        showCities();
    }

    private void showCities() {
        // Clearing the selection here is what lets back from the district level return to the city
        // level.
        selectedCity = null;
        if (CollectionUtils.isNotEmpty(cityList)) {
            // The title comes from the first city's province name; with an empty list it keeps the
            // layout's text.
            titleTextView.setText(cityList.get(0).getProvinceName());
        }
        List<String> names = new ArrayList<String>();
        for (UserCity city : cityList) {
            names.add(city.getCityName());
        }
        cityListView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_location_city, R.id.tv_name, names));
    }

    private void onCityClick(UserCity city) {
        // A city whose district list is null or empty is returned straight away, with no district
        // level.
        if (CollectionUtils.isEmpty(city.getDistrictList())) {
            returnResult(toDistrict(city));
            return;
        }
        selectedCity = city;
        titleTextView.setText(city.getCityName());
        List<String> names = new ArrayList<String>();
        for (UserDistrict district : city.getDistrictList()) {
            names.add(district.getDistrictName());
        }
        cityListView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_location_city, R.id.tv_name, names));
    }

    /**
     * 没有区县的城市按区县为空返回
     */
    private UserDistrict toDistrict(UserCity city) {
        // The city's province and city IDs and names are copied, and the two trailing fields are
        // left as empty strings.
        return new UserDistrict(city.getProvinceID(), city.getProvinceName(), city.getCityID(), city.getCityName(), "", "");
    }

    private void returnResult(UserDistrict district) {
        Intent intent = new Intent();
        intent.putExtra("selectArea", district);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // At the district level, back redraws the city list instead of closing the screen.
        if (selectedCity != null) {
            showCities();
        } else {
            super.onBackPressed();
        }
    }
}
