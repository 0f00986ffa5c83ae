/*
 * Shows a one-page introduction screen and then sends the user on, to the login screen when a
 * "loginFailToast" extra came with the launching intent, otherwise to the hall home screen. Both
 * the enter button and the skip path first clear the show-introduction flag and store the current
 * version code in HallConfigManager, then finish the activity. A receiver registered in onCreate
 * and unregistered in onDestroy can also trigger the skip path; it carries a login method into the
 * login screen through the shared loginMethon field.
 */
package com.uc108.mobile.gamecenter.ui;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.ui.fragment.IntroductionFragment;
import com.uc108.mobile.gamecenter.util.HallConfigManager;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class IntroductionActivity extends BaseActivity 
{
	
	private ViewPager mPager;
	private IconPageIndicator  mIndicator;
	private MyFragmentAdapter mAdapter;
	private ShareFromSplashBroadcast shareFromSplashBroadcast;
	/**
	 * Message from the launching intent; when non-null and non-empty, leaving this screen goes to
	 * login and shows it as a long toast.
	 */
	private String loginFailToast;
	/**
	 * Filled only by ShareFromSplashBroadcast; stays -1 until such a broadcast arrives.
	 */
	private int loginMethon = -1;
	private ImageView enterIV;
	private ImageView jumpIV;
	private View view;
	private Animation fadeIn;
	private Animation fadeOut;
	
	@Override
	protected void onCreate(Bundle onSavedInstanceState) 
	{
			// Called ahead of super.onCreate, so the setting is already in place while the base
			// activity runs its own creation.
			setIsTint(false);
			super.onCreate(onSavedInstanceState);
			setContentView(R.layout.activity_introduction);
			loginFailToast = getIntent().getStringExtra("loginFailToast");
			jumpIV = (ImageView) findViewById(R.id.guide_jump_iv);
			jumpIV.setVisibility(View.GONE);
			jumpIV.setOnClickListener(new View.OnClickListener() {
               
                @Override
                public void onClick(View v) {
                    onBtnJumpClick(true);
                    
                }
            });
            // Registered here and released in onDestroy; the two calls must stay paired or the
            // receiver is leaked or unregistered twice.
            registerBroadcast();
            if (Build.VERSION.SDK_INT >= 19)
            {
                // Push the skip button below the status bar
                final ViewTreeObserver vto = jumpIV.getViewTreeObserver();
                // The listener is never removed, so it rebuilds the button's layout params on
                // every global layout pass.
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onGlobalLayout()
                    {
                        Rect localRect = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
                        // The visible frame's top equals the status bar height when content draws
                        // under it.
                        int statusHeight = localRect.top;
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(jumpIV.getLayoutParams());
                        int margin = PxUtils.dip2px(20);
                        // Example: if dip2px(20) gives 60 and the status bar is 72 px, the button
                        // sits 30 + 72 = 102 px from the top and 30 px from the right.
                        params.setMargins(0, margin/2+statusHeight, margin/2, 0);
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        jumpIV.setLayoutParams(params);
                    }
                });
            }
			enterIV = (ImageView) findViewById(R.id.enter_iv);
			
			enterIV.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// Same steps as onBtnJumpClick(true): mark the introduction seen and record
					// the version, so it is not shown again for this version.
					HallConfigManager.getInstance().setShowIntroduction(false);
					int version = PackageUtilsInCommon.getGameVersionCode();
					HallConfigManager.getInstance().setKeyLastVersion(version);
					if (loginFailToast != null && !"".equals(loginFailToast)) 
					{
						// A login failure leads to the login screen with -1 as its last argument,
						// the same value onBtnJumpClick(true) passes.
						UIHelper.showLoginActivity(IntroductionActivity.this,false, false, -1);
						ToastUtils.showToast(loginFailToast, Toast.LENGTH_LONG);
						finish();
					}
					else 
					{
						UIHelper.showHallHomeActivity(mContext);
						finish();
					}
				}
			});
			enterIV.setVisibility(View.VISIBLE);
			enterIV.setClickable(true);
			fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
			fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
			// Attaches fadeIn to the button; fadeOut is loaded but not attached here.
			enterIV.setAnimation(fadeIn);
			
			mAdapter = new MyFragmentAdapter(getSupportFragmentManager());

	        mPager = (ViewPager)findViewById(R.id.pager);
	        mPager.setAdapter(mAdapter);
	        
	        mIndicator = (IconPageIndicator)findViewById(R.id.indicator);
	        mIndicator.setViewPager(mPager);
	        // The indicator is bound to the pager but hidden, since the adapter holds a single
	        // page.
	        mIndicator.setVisibility(View.GONE);
			mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
			{
				@Override
				public void onPageSelected(int position) 
				{
					
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
				{
					
				}
				
				@Override
				public void onPageScrollStateChanged(int state) 
				{
					
				}
			});
	}
	
	 private void registerBroadcast() 
	 {
	        IntentFilter shareFilter = new IntentFilter();
	        shareFilter.addAction(HallBroadcastManager.TAG_SHARE_TO_INTRODUCE);
	        shareFromSplashBroadcast = new ShareFromSplashBroadcast();
	        registerReceiver(shareFromSplashBroadcast, shareFilter);
	 }
	
	class ShareFromSplashBroadcast extends BroadcastReceiver
	    {

	        @Override
	        public void onReceive(Context context, Intent intent)
	        {
	            // Stores the extra so onBtnJumpClick(false) can forward it; -1 when the extra is
	            // absent.
	            loginMethon = intent.getIntExtra("deliverShareBean", -1);
	            onBtnJumpClick(false);
	        }
	    }
	/**
	 * isCreate is true when the user taps skip and false when the broadcast calls it; only in the
	 * false case is loginMethon passed to the login screen instead of -1.
	 */
	private void onBtnJumpClick(boolean isCreate) 
	{
		HallConfigManager.getInstance().setShowIntroduction(false);
		int version = PackageUtilsInCommon.getGameVersionCode();
		HallConfigManager.getInstance().setKeyLastVersion(version);
		if (loginFailToast != null && !"".equals(loginFailToast)) 
		{
			if (isCreate) 
			{
				UIHelper.showLoginActivity(IntroductionActivity.this,false, false, -1);
			}else {
				UIHelper.showLoginActivity(IntroductionActivity.this,false, false,loginMethon);
			}
			ToastUtils.showToast(loginFailToast, Toast.LENGTH_LONG);
			finish();
		}
		else 
		{
			UIHelper.showHallHomeActivity(mContext);
			finish();
		}
	
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Unregisters the receiver set up in registerBroadcast during onCreate.
		unregisterReceiver(shareFromSplashBroadcast);
	}
	
	/**
	 * Pager adapter whose pages are built once in the constructor and kept in a list, so getItem
	 * and getCount read that list directly.
	 */
	class MyFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter
	{
		private List<Fragment> fragments = new ArrayList<Fragment>();
	    
	    public MyFragmentAdapter(FragmentManager fm) 
	    {
	    	super(fm);
	    	// Runs exactly once, so the pager has one page with index 1 and guide type "guide".
	    	for(int i = 1; i <= 1; i++)
	    	{
	    		IntroductionFragment introFragment = new IntroductionFragment();
	    		Bundle bundle = new Bundle();
	    		bundle.putInt("index", i);
	    		bundle.putString("guide_type", "guide");
	    		introFragment.setArguments(bundle);
	    		fragments.add(introFragment);
	    	} 
	    }

	    @Override
	    public Fragment getItem(int position) 
	    {
	        return fragments.get(position);
	    }

	    @Override
	    public int getCount() 
	    {
	        return fragments.size();
	    }

		@Override
		public int getIconResId(int index) 
		{
			// Index 1 maps to the "two" drawable and any other index to "one"; the single page at
			// position 0 gets "one".
			return index == 1 ? R.drawable.select_view_pager_indicator_two : R.drawable.select_view_pager_indicator_one;
		}
	}
}
