/*
 * Lists the social games passed in through the Intent in a vertical RecyclerView, with a back
 * button that closes the screen using a custom exit animation. onCreate reads the list and then
 * builds the views before the adapter, so the RecyclerView exists when the adapter is created and
 * attached.
 */
package com.uc108.mobile.gamecenter.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.adapter.LocalSocialGameAdapter;

import java.util.ArrayList;
import java.util.List;

public class SocialGameListActivity extends BaseActivity {
    private RecyclerView socialGameRecyclerView;
    private LocalSocialGameAdapter socialGameAdapter;
    private ImageButton mBackIBtn;
    private List<FoundModule> mSocialGameList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_game_list);
        // Replaces the empty default with the serialized list, an unchecked cast that is null if
        // the extra is missing; it goes straight to the adapter.
        mSocialGameList = (List<FoundModule>) getIntent().getSerializableExtra("socialGameList");
        initView();
        initData();
        initListener();
    }
    
    private void initView() {
        mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
        mBackIBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish so the stay and finish animations apply to this exit.
                overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
            }
        });
        socialGameRecyclerView = (RecyclerView) findViewById(R.id.rv_local_look);
        socialGameRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    private void initData() {
        // The adapter is built with the RecyclerView, which initView must have found first.
        socialGameAdapter = new LocalSocialGameAdapter(mContext, socialGameRecyclerView);
        socialGameAdapter.setDatas(mSocialGameList);
        socialGameRecyclerView.setAdapter(socialGameAdapter);
    }

    private void initListener() {

    }
}
