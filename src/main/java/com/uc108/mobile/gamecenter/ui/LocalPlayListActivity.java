/*
 * Lists locally playable games fetched from HallRequestManager and keeps each row's state in step
 * with download and install broadcasts. onCreate builds views, sets an adapter on an empty list,
 * requests the data, wires item clicks to the adapter and registers a download receiver that
 * onDestroy releases. While the request runs an empty view shows a loading message; on error or an
 * empty result it switches to a reload prompt that repeats the request.
 */
package com.uc108.mobile.gamecenter.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.ct108.download.DownloadTask;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.ui.adapter.LocalPlayGameListAdapter;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;

import java.util.ArrayList;
import java.util.List;

public class LocalPlayListActivity extends BaseActivity 
{
	private ListView mLocalPlayLV;
	private LocalPlayGameListAdapter mLocalPlayGameListAdapter;
	private ImageButton mBackIBtn;
	private EmptyView mEmptyView;
	private View mFootView;
	/**
	 * Starts empty so the adapter has a list before the request returns; replaced, not appended
	 * to, by a non-empty result.
	 */
	private List<AppBean> mLocalGameList = new ArrayList<AppBean>();
	private GameBroadCastManager.GameDownloadBroadcastReceiver mDownloadReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_play);
		initView();
		initData();
		initListener();
		registerDownloadListener();
	}
	
	private void initView() 
	{
		mEmptyView = (EmptyView) findViewById(R.id.empty_view);
		mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
		mBackIBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
				overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
			}
		});
		mLocalPlayLV = (ListView) findViewById(R.id.lv_local_game);
		
		mFootView = View.inflate(mContext, R.layout.widget_footview, null);
		mLocalPlayLV.addFooterView(mFootView);
		mFootView.setVisibility(View.VISIBLE);
		
	}
	
	private void initData() 
	{
		// Created in initData, so initListener, which uses this adapter as the click listener,
		// must run after initData.
		mLocalPlayGameListAdapter = new LocalPlayGameListAdapter(mContext,mLocalPlayLV);
		mLocalPlayGameListAdapter.setAppBeans(mLocalGameList);
		mLocalPlayGameListAdapter.notifyDataSetChanged();
		mLocalPlayLV.setAdapter(mLocalPlayGameListAdapter);
		
		getLocalPlayGameData();
	}
	
	private void initListener() 
	{
		mLocalPlayLV.setOnItemClickListener(mLocalPlayGameListAdapter);
	}
	
	private void getLocalPlayGameData()
	{
		 mEmptyView.setVisibility(View.VISIBLE);
		 mEmptyView.setLoading(getString(R.string.loading));
		 
		 // Tagged with the activity's request tag so the request can be matched to this screen.
		 HallRequestManager.getInstance().getLocalPlayGameList(new HallRequestManager.LocalPlayGameListListener()
		{
			@Override
			public void onResult(List<AppBean> resultlist)
			{
				// A null or empty list is treated like a failure and shows the reload prompt
				// instead of an empty list.
				if (CollectionUtils.isNotEmpty(resultlist))
				{
					mEmptyView.setVisibility(View.GONE);
					mLocalGameList = resultlist;
					mLocalPlayGameListAdapter.setAppBeans(mLocalGameList);
					mLocalPlayGameListAdapter.notifyDataSetChanged();
				}
				else 
				{
					showEmptyView();
				}
			}
			
			@Override
			public void onError(VolleyError error) 
			{
				showEmptyView();
			}
		}, getRequestTag());
	}
	
	private void showEmptyView() 
	{
		mEmptyView.setVisibility(View.VISIBLE);
		mEmptyView.setReload(R.string.load_fail, new View.OnClickListener() 
		{
            @Override
            public void onClick(View v) 
            {
                // Skips repeated taps that come too fast, so one burst of taps sends only one
                // request.
                if (!CommonUtilsInHall.isFastDouleClick()) 
                {
                    getLocalPlayGameData();
                }
            }

        });
	}
	
	private void registerDownloadListener() 
	{
		// Each download or install event refreshes only the affected row, found by task id for
		// downloads and by package name for install, uninstall and ignored updates.
		mDownloadReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(new GameDownloadListener()
		{
			@Override
			public void onNewDownload(DownloadTask taskinfo)
			{
				mLocalPlayGameListAdapter.updateItem(taskinfo.getId());
			}

			@Override
			public void onDownloadUpdated(DownloadTask taskinfo)
			{
				mLocalPlayGameListAdapter.updateItem(taskinfo.getId());
			}

			@Override
			public void onDownloadSuccessed(DownloadTask taskinfo)
			{
				mLocalPlayGameListAdapter.updateItem(taskinfo.getId());
			}

			@Override
			public void onDownloadStart(DownloadTask taskinfo)
			{
				mLocalPlayGameListAdapter.updateItem(taskinfo.getId());
			}

			@Override
			public void onDownloadRetry(DownloadTask taskinfo)
			{
				mLocalPlayGameListAdapter.updateItem(taskinfo.getId());
			}

			@Override
			public void onDownloadResumed(DownloadTask taskinfo)
			{
				mLocalPlayGameListAdapter.updateItem(taskinfo.getId());
			}

			@Override
			public void onDownloadPaused(DownloadTask taskinfo)
			{
				mLocalPlayGameListAdapter.updateItem(taskinfo.getId());
			}

			@Override
			public void onDownloadFailed(DownloadTask taskinfo)
			{
				mLocalPlayGameListAdapter.updateItem(taskinfo.getId());
			}

			@Override
			public void onDownloadCanceled(DownloadTask taskinfo)
			{
				mLocalPlayGameListAdapter.updateItem(taskinfo.getId());
			}

			@Override
			public void onApkInstall(String pkgName)
			{
				mLocalPlayGameListAdapter.updateItem(pkgName);
			}

			@Override
			public void onIngoreUpdate(AppBean appBean)
			{
				mLocalPlayGameListAdapter.updateItem(appBean.gamePackageName);
			}

			// Game center updates do not change any row in this list.
			@Override
			public void onGameCenterUpdate()
			{

			}

			@Override
			public void onApkUnInstall(String pkgName)
			{
				mLocalPlayGameListAdapter.updateItem(pkgName);
			}
		});
		
		GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(mDownloadReceiver);
	}
	
	private void unregisterDownloadListener() 
	{
		HallBroadcastManager.getInstance().unregiterBroadcastReceiver(mDownloadReceiver);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterDownloadListener();
	}
}
