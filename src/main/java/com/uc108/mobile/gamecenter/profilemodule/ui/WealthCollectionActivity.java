/*
 * Shows the current user's wealth items in a ListView. The list is read once from
 * UserWealthManager when the activity is created. Each item becomes a name/number map that a
 * SimpleAdapter binds to the row layout. Tapping a row passes the same UserWealth object to
 * ProfileAdapter.openWealth, so it opens the same entry as the profile page.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.UserWealth;
import com.uc108.mobile.gamecenter.profilemodule.ui.adapter.ProfileAdapter;
import com.uc108.mobile.gamecenter.profilemodule.utils.UserWealthManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的财富：用户的各项财富及数量，点击一项与“我的”页的财富入口相同
 */
public class WealthCollectionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wealth_collection);
        findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Final so the click listener can capture it. Rows are built one per item in the same
        // order, so a clicked position indexes this list directly.
        final List<UserWealth> wealths = UserWealthManager.getInstance().getUserWealth();
        NumberFormat numberFormat = NumberFormat.getInstance();
        // Grouping is off, so 12345 shows as "12345" and not "12,345".
        numberFormat.setGroupingUsed(false);
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (UserWealth wealth : wealths) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("name", wealth.name);
            row.put("number", numberFormat.format(wealth.number));
            rows.add(row);
        }
        ListView listView = (ListView) findViewById(R.id.lv_wealth);
        // The key array and the view-id array pair up by position: "name" goes to tv_wealth_name
        // and "number" goes to tv_wealth_number.
        listView.setAdapter(new SimpleAdapter(this, rows, R.layout.item_wealth_collection,
                new String[]{"name", "number"}, new int[]{R.id.tv_wealth_name, R.id.tv_wealth_number}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProfileAdapter.openWealth(WealthCollectionActivity.this, wealths.get(position));
            }
        });
    }
}
