/*
 * Shows a list of recommended players, filters out existing friends and displays at most 15 of
 * them at a time. The list starts from the serializable "recomFriendList" intent extra.
 * Pull-to-refresh, or a tap on the refresh view, fetches more entries by location while pageIndex
 * is at most 5, appending only ids not already held in mRecomFriendList. Past that point a refresh
 * only reshuffles the collected list. onStart shows a banner linking to location settings while no
 * position is known and GPS is off, and it starts a refresh once that condition clears. Tapping a
 * row opens that user's profile with request code 121, and a successful result updates the tapped
 * row.
 */
package com.uc108.mobile.gamecenter.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.ct108.sdk.profile.ProfileManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.profile.ProfileApi;
import com.uc108.mobile.api.profile.bean.City;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.bean.RecomFriend;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.ui.adapter.RecomFriendListAdapter;
import com.uc108.mobile.gamecenter.util.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecomFriendListActivity extends BaseActivity {

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListview;
	private ImageButton mBackIBtn;
	private LinearLayout mGpsNotOpenLL;
	
	private View mFootView;
	private RecomFriendListAdapter mRecomFriendAdapter;

	private List<RecomFriend> mRecomFriendList = new ArrayList<RecomFriend>();
	/**
	 * Next server page to request. It starts at 2 and rises only when a page returns at least one
	 * entry; once it exceeds 5, refreshes stop calling the network.
	 */
	private int pageIndex = 2;
	/**
	 * Set to 2 while the GPS banner is shown and to 1 when it is hidden again. Only that 2-to-1
	 * step starts an automatic refresh; the initial 0 never does.
	 */
	private int mLastLocateState;
	private List<RecomFriend> initRecomFriendList = new ArrayList<RecomFriend>();
	private View mRefreshView;
	
	/**
	 * Carries the delayed refresh-complete callbacks; onDestroy removes any still pending so they
	 * don't touch the list after destruction.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recom_friend_list);
		// Null or empty when the extra is absent, which the isNotEmpty check below handles.
		initRecomFriendList = (List<RecomFriend>) this.getIntent()
				.getSerializableExtra("recomFriendList");
		if (CollectionUtils.isNotEmpty(initRecomFriendList)) {
			mRecomFriendList.addAll(initRecomFriendList);
		}
		initView();
		initData();
		initListener();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mHandler != null){
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	private void initView() {

		mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
		mBackIBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.activity_stay,
						R.anim.activity_finsh);
			}
		});
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.ptrlv_recom_friend);
		mListview = mPullToRefreshListView.getRefreshableView();
		mGpsNotOpenLL = (LinearLayout) findViewById(R.id.ll_gps_not_open);
		mGpsNotOpenLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});

		mFootView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_foot_recom_refresh, null);

		// The footer sits after the adapter's rows, so the item-click handler must not treat a
		// footer tap as a list entry.
		mListview.addFooterView(mFootView);
		
		mRefreshView = findViewById(R.id.rl_refresh);
	}

	/**
	 * The initial display applies the friend filter but not the shuffle, so the first 15 entries
	 * show in their original order.
	 */
	private void initData() {
		mRecomFriendAdapter = new RecomFriendListAdapter(mContext,
				mRecomFriendList);
		if (CollectionUtils.isNotEmpty(mRecomFriendList)) {
			// 去掉好友
			mRecomFriendList = this.removeFriend(mRecomFriendList);

			// Example: 40 entries left after filtering show entries 0 to 14; the other 25 stay in
			// mRecomFriendList for later reshuffles.
			if (mRecomFriendList.size() > 15) {
				mRecomFriendAdapter.setRecomUserDatas(mRecomFriendList
						.subList(0, 15));
			} else {
				mRecomFriendAdapter.setRecomUserDatas(mRecomFriendList);
			}
		}
		mListview.setAdapter(mRecomFriendAdapter);
	}

	/**
	 * Re-applies the friend filter to the whole collected list, so anyone who became a friend
	 * since is dropped. It then shows a random selection, giving each refresh a different view of
	 * the same pool.
	 */
	private void resetRecomFriendData() {
		if (CollectionUtils.isNotEmpty(mRecomFriendList)) {
			// 去掉好友
			mRecomFriendList = removeFriend(mRecomFriendList);
			// 再次打乱好友
			List<RecomFriend> newRecomFriendList = CommonUtil
					.getRandomList(mRecomFriendList);

			// With more than 15 entries a random 15 are shown; otherwise the whole shuffled list
			// is shown.
			if (mRecomFriendList.size() > 15) {
				mRecomFriendAdapter.setRecomUserDatas(newRecomFriendList
						.subList(0, 15));
				mRecomFriendAdapter.notifyDataSetChanged();
			} else {
				mRecomFriendAdapter.setRecomUserDatas((newRecomFriendList));
				mRecomFriendAdapter.notifyDataSetChanged();
			}
		}
	}

	private void initListener() {

		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// The network path finishes its own indicator in getRecomFriendFromNet.
						// The local reshuffle makes no request, so completion is posted one second
						// later to close the indicator.
						if (pageIndex <= 5) {
							getRecomFriendData();
						} else {
							resetRecomFriendData();
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									mPullToRefreshListView.onRefreshComplete();
								}
							}, 1000);
						}

					}
				});

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (CommonUtilsInHall.isFastDouleClick()) {
					return;
				}

				// Subtract one for the header row the pull-to-refresh list places before the
				// adapter's items. Example with 15 rows: positions 1 to 15 map to indices 0 to 14.
				// The footer at position 16 gives 15, which is not less than 15, so it is ignored.
				if (position - 1 < mRecomFriendAdapter.getCount()) {
					RecomFriend recomFriend = mRecomFriendAdapter
							.getItem(position - 1);
					// 查看用户信息
					UIHelper.showUserinfoActivity(mContext, String
							.valueOf(ProfileManager.getInstance()
									.getUserProfile().getUserId()), recomFriend
							.getFriendId(), "", 121, "", position - 1);
				}

			}
		});
		    
		mRefreshView.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				 // setRefreshing fires the OnRefreshListener above, which chooses between the
				 // network fetch and the local reshuffle. Only the reshuffle case also posts a
				 // delayed completion here.
				 if (pageIndex <= 5) {
						mPullToRefreshListView.setRefreshing();
					} else {
						mPullToRefreshListView.setRefreshing();
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mPullToRefreshListView.onRefreshComplete();
							}
						}, 1000);
					}
				

			}
		});
	}

	/**
	 * Returns true only when the stored longitude or latitude is effectively zero (absolute value
	 * under 0.00001) and the GPS provider is disabled. Any exception leaves the result false.
	 */
	private boolean needShowGpsOpenText() {
		boolean isNeedShow = false;
		try {
			if ((Math.abs(ApiManager.getProfileApi().getLongitude()) < 0.00001f || Math
					.abs(ApiManager.getProfileApi().getLatitude()) < 0.00001f)
					&& !((LocationManager) mContext
							.getSystemService(Context.LOCATION_SERVICE))
							.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				isNeedShow = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e(e);
		}
		return isNeedShow;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (needShowGpsOpenText()) {
			mLastLocateState = 2;
			mGpsNotOpenLL.setVisibility(View.VISIBLE);
		} else {
			mGpsNotOpenLL.setVisibility(View.GONE);
			if (mLastLocateState == 2) {
				mLastLocateState = 1;
				mPullToRefreshListView.setRefreshing();
			}
		}
	}

	private void getRecomFriendData() {
		// A nonzero stored longitude is treated as a known position, so the request goes out
		// immediately.
		if (ApiManager.getProfileApi().getLongitude() != 0) {
			this.getRecomFriendFromNet(
					ApiManager.getProfileApi().getLongitude(), ApiManager
							.getProfileApi().getLatitude());
		} else {

			// doInBackground starts the location lookup and then sleeps 3 seconds, giving the
			// listener time to fill city before onPostExecute reads it on the main thread.
			AsyncTask<Void, Integer, City> locationTask = new AsyncTask<Void, Integer, City>() {
				protected void onPostExecute(City city) {
					super.onPostExecute(city);
					// Once a fix has arrived, the profile API's current coordinates are sent;
					// otherwise the request still goes out with 0,0 so the refresh completes.
					if (city.getLongitude() != 0) {
						getRecomFriendFromNet(ApiManager.getProfileApi().getLongitude(),
								ApiManager.getProfileApi().getLatitude());
					}else{
						getRecomFriendFromNet(0,0);
					}

				}

				protected City doInBackground(Void... params) {
					City city = new City();
					getLocation(city);
					try {// 等待定位结果
						Thread.sleep(3000L);
					} catch (InterruptedException e) {
						LogUtil.e(e);
						e.printStackTrace();
					}
					return city;
				}
			};
			locationTask.execute(new Void[0]);

		}
	}

	/**
	 * Fills the caller's City object in place from the listener. The coordinates are read from the
	 * profile API at callback time, not taken from the callback arguments.
	 */
	private void getLocation(final City city) {
		ApiManager.getProfileApi().getLocation(
				new ProfileApi.LocationListener() {
					public void onResult(String provinceName, String cityName,
							String districtName, String addressName) {
						city.setProvinceName(provinceName);
						city.setCityName(cityName);
						city.setDistrictName(districtName);
						city.setLongitude(ApiManager.getProfileApi()
								.getLongitude());
						city.setLatitude(ApiManager.getProfileApi()
								.getLatitude());

					}
				});
	}

	/**
	 * Requests 20 entries for the current pageIndex, tagged with this activity's request tag.
	 * Success and error both end the refresh indicator; only a non-empty result appends entries
	 * and advances the page.
	 */
	private void getRecomFriendFromNet(double longitude, double latitude) {
		HallRequestManager.getInstance().getRecomFriendListData(
				new HallRequestManager.RecomFriendListener() {
					public void onResult(String result,
							List<RecomFriend> recomFriendList, int totalCount) {
						if (CollectionUtils.isNotEmpty(recomFriendList)) {
							// 去重 并加进去
							List<RecomFriend> mergeReocmFriendList = removeRepeat(
									recomFriendList, mRecomFriendList);
							// Appending to the shared list before resetRecomFriendData lets the
							// reshuffle draw from old and new entries together.
							mRecomFriendList.addAll(mergeReocmFriendList);
							pageIndex += 1;
						}
						resetRecomFriendData();
						mPullToRefreshListView.onRefreshComplete();
					}

					@Override
					public void onError(VolleyError volleyError) {
						ToastUtils
								.showToastNoRepeat(getString(R.string.network_error));
						// 加载更多的View恢复原样子
						mPullToRefreshListView.onRefreshComplete();
					}
				}, longitude, latitude, 20, pageIndex, getRequestTag());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.i("zht11", "requestCode:" + requestCode + "   requestCode:"
				+ requestCode + "  data.getIntExtra(\"clickPostion\", 0):"
				+ data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// 121 matches the request code passed to showUserinfoActivity, and "clickPostion" carries
		// back the adapter index sent with it. -1 means the extra is absent.
		if (requestCode == 121) {
			int postion = data.getIntExtra("clickPostion", -1);
			if (postion != -1) {
				// 改变状态
				mRecomFriendAdapter.updateItem(postion);
			}
		}
	}

	/**
	 * Returns the entries of newList whose friendId is not already in oldList, sorted newest time
	 * first and then by nearest distance. An empty oldList makes newList itself the result, so
	 * that list gets sorted in place. Example: times 9 and 5 put the 9 first; equal times with
	 * distances 1 and 3 put the 1 first.
	 */
	private List<RecomFriend> removeRepeat(List<RecomFriend> newList,
			List<RecomFriend> oldList) {

		List<RecomFriend> mergeList = new ArrayList<RecomFriend>();
		if (CollectionUtils.isEmpty(oldList)) {
			mergeList = newList;
		} else {
			if (CollectionUtils.isNotEmpty(newList)) {
				for (RecomFriend newRecomFriend : newList) {
					boolean isRepeat = false;
					for (RecomFriend oldRecomFriend : oldList) {
						if (oldRecomFriend.getFriendId().equals(
								newRecomFriend.getFriendId())) {
							isRepeat = true;
							break;
						}
					}
					if (!isRepeat) {
						mergeList.add(newRecomFriend);
					}
				}
			}
		}

		// 进行排序
		Comparator<RecomFriend> recomFriendComparator = new Comparator<RecomFriend>() {
			@Override
			public int compare(RecomFriend lhs, RecomFriend rhs) {
				if (lhs.getTime() > rhs.getTime())
					return -1;
				else if (lhs.getTime() < rhs.getTime())
					return 1;
				else {
					if (lhs.getDistance() < rhs.getDistance())
						return -1;
					else if (lhs.getDistance() > rhs.getDistance())
						return 1;
				}
				return 0;
			}
		};
		Collections.sort(mergeList, recomFriendComparator);

		return mergeList;
	}

	/**
	 * 过滤掉是自己好友的数据
	 */
	private List<RecomFriend> removeFriend(List<RecomFriend> recomFriendList) {
		// Builds a new list through one friend-API lookup per entry; the input list is not
		// changed.
		List<RecomFriend> newRecomFriendList = new ArrayList<RecomFriend>();
		for (RecomFriend recomFriend : recomFriendList) {
			boolean isMyFriend = ApiManager.getFriendApi().isMyFriend(
					recomFriend.getFriendId());
			if (!isMyFriend) {
				newRecomFriendList.add(recomFriend);
			}
		}
		return newRecomFriendList;
	}

}
