/*
 * Displays a user's portraits full-width in a square ViewPager that loops, and returns the page
 * index to the caller when a page is tapped. onCreate reads the portrait list, the starting page
 * and a status flag from intent extras. It then prefetches every image, builds the views, sizes
 * the pager, and feeds the adapter a padded list. The padding puts a copy of the last portrait
 * first and a copy of the first portrait last, so swiping past either end can wrap. mCurrentItem
 * holds the start page, then the page showing at tap or stop time.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.profile.bean.PortraitInfo;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.ui.adapter.ViewPagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class BigAvatarViewpagerActivity extends Activity {
	/**
	 * Request code for callers that start this activity for a result; the result carries the page
	 * index under "position".
	 */
	public static final int REQUESTCODE_SHOW_BIG_AVATAR = 1108;
	/**
	 * Keeps up to four pages on each side of the current one built, so neighbouring portraits are
	 * ready when swiping.
	 */
	private static final int VIEWPAGER_INIT_LIMIT = 4;
	private final String mytag = BigAvatarViewpagerActivity.class.getSimpleName();
	private ViewPager mViewPagerAvatar;
	private ViewPagerAdapter adapter;
	private List<PortraitInfo> mPortraitInfoList;
	private int mCurrentItem = 0;
	private CirclePageIndicator mIndicatorBig;
	private boolean mNeedShowPortraitStatus = false;

	@Override
	protected void onCreate(Bundle onSavedInstanceState) {
		super.onCreate(onSavedInstanceState);
		setContentView(R.layout.activity_user_info_bigavatars);
		mPortraitInfoList = (List<PortraitInfo>) getIntent().getSerializableExtra("avatarStrs");
		// The starting page arrives as a string extra and is parsed to an int; it is used directly
		// as an index into the padded list.
		mCurrentItem = Integer.valueOf(getIntent().getStringExtra("position"));
        mNeedShowPortraitStatus = getIntent().getBooleanExtra("needShowPortraitStatus", false);
		initData(mPortraitInfoList);
        // initUI must run before sizing and showing, since both use the pager and adapter it
        // creates.
        initUI();
		initViewPagerSize();
		showAvatars(mPortraitInfoList);
	}

	private void initData(List<PortraitInfo> portraitInfoList) {
		if (CollectionUtils.isEmpty(portraitInfoList)) {
			portraitInfoList.add(new PortraitInfo());
		}
		LogUtil.d(mytag + " avatarStr = " + portraitInfoList);
		for (PortraitInfo portraitInfo : portraitInfoList) {
			// Prefetching lets the full-size images load into the cache before their pages are
			// shown.
			HallFrescoImageLoader.prefetchImage(portraitInfo.getPortraitUrl());
		}
	}

	private void showAvatars(List<PortraitInfo> imgs) {
		if (!CollectionUtils.isEmpty(imgs)) {
			LogUtil.d(mytag + " imgs.size = " + imgs.size());
			// With one portrait no copies are added and the list stays a single page; with more,
			// e.g. [A, B, C], the pages become [C, A, B, C, A].
			List<PortraitInfo> tmpStrs = new ArrayList<PortraitInfo>();
			// 用于实现循环播放
			if (imgs.size() > 1) {
				// 把最后一个图片放到第一个去展示
				tmpStrs.add(imgs.get(imgs.size() - 1));
			}
			// 添加所有图片
			for (PortraitInfo portraitInfo : imgs) {
				tmpStrs.add(portraitInfo);
			}
			if (imgs.size() > 1) {
				// 把第一个图片放到最后一个
				tmpStrs.add(imgs.get(0));
			}
			if (CollectionUtils.isNotEmpty(tmpStrs)) {
				showBigAvatars(tmpStrs);
			}
		}
	}

	private void showBigAvatars(List<PortraitInfo> strs) {
        adapter.setImageViews(strs, mNeedShowPortraitStatus);
        adapter.setClickListener(new ViewPagerAdapter.MyOnClickListener() {
			@Override
			public void onClick() {
				//关闭大图ViewPager
				mCurrentItem = mViewPagerAvatar.getCurrentItem();
				// The returned index is the pager position in the padded list, not the position in
				// the caller's original list.
				putResult(mCurrentItem);
				finish();
			}
		});
		adapter.notifyDataSetChanged();
		mIndicatorBig.setViewPager(mViewPagerAvatar);
		// Tells the indicator the pages loop, matching the padded list built in showAvatars.
		mIndicatorBig.setIsLoop(true);
		// Passing false skips the scroll animation, so the pager opens directly on the requested
		// page.
		mViewPagerAvatar.setCurrentItem(mCurrentItem, false);
	}

	/**
	 * 手机宽高等份
	 */
	private void initViewPagerSize() {
		int width = Utils.displayMetrics().widthPixels;
		ViewGroup.LayoutParams lp = mViewPagerAvatar.getLayoutParams();
		lp.width = width;
		// Height equals screen width, making the pager a square as wide as the screen.
		lp.height = width;
		mViewPagerAvatar.setLayoutParams(lp);
	}

	private void initUI() {
		mViewPagerAvatar = (ViewPager) findViewById(R.id.viewpager_avatar);
		mViewPagerAvatar.setOffscreenPageLimit(VIEWPAGER_INIT_LIMIT);
		mIndicatorBig = (CirclePageIndicator) findViewById(R.id.circle_page_indicator_big);
		adapter = new ViewPagerAdapter(this);
		mViewPagerAvatar.setAdapter(adapter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Records the page that was visible when the activity left the screen.
		mCurrentItem = mViewPagerAvatar.getCurrentItem();
	}

	private void putResult(int position) {
		Intent intent = new Intent();
		intent.putExtra("position", position);
		LogUtil.d(mytag + "::putResult()->mCurrentItem = " + position);
		setResult(Activity.RESULT_OK, intent);
	}
}
