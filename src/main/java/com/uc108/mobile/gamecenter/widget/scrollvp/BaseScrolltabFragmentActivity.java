/*
 * Tab pages sit under a header inside a scroll view, and this class adds the scroll tracking for
 * that layout on top of the plain tab setup. About 200 ms after the views are given, it measures
 * the content area and sizes the pager to the space left below the tab strip, toolbar and status
 * bar. It then records the header's height and registers itself to receive scroll callbacks. The
 * latest vertical offset is kept in scrolledY, and isAlignBottom compares that offset with the
 * header height.
 */
package com.uc108.mobile.gamecenter.widget.scrollvp;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.basecontent.R;
import com.uc108.mobile.basecontent.widget.ObservableScrollView;
import com.uc108.mobile.basecontent.widget.ScrollViewListener;
import com.uc108.mobile.gamecenter.widget.CustomViewPager;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

public class BaseScrolltabFragmentActivity extends BaseTabFragmentActivity implements ScrollViewListener {
    
    //观察滑动接口
    protected ObservableScrollView obScrollView;
    //获取到headerView高度传参
    protected View headerView;
    //屏幕高度
    protected int screenHeight;
    protected int headerViewHeight;
    //滑动高度
    protected int scrolledY;
    
    protected void initTabs(List<Fragment> fragments, CustomViewPager pager, TabPageIndicator indicator, 
            final ObservableScrollView obScrollView, View headerView, boolean isFromMyGame) {
        super.initTabs(fragments, pager, indicator, isFromMyGame);
        estimateViews(obScrollView, headerView);
        if(obScrollView != null){
        	// The 400 ms delay makes the scroll reset run after the 200 ms measuring pass in
        	// estimateViews, so the scroll view returns to the top once the pager has been
        	// resized.
        	obScrollView.postDelayed(new Runnable() {
				@Override
				public void run() {
					obScrollView.scrollTo(0,0);	
				}
			}, 400);
        }
    }
    
    /**
     * Re-runs the measuring pass with the views stored by an earlier initTabs call. Until those
     * fields are set it returns at once through the null check.
     */
    public void estimateViews(){
        estimateViews(obScrollView, headerView);
    }
    
    private void estimateViews(ObservableScrollView obScrollView, View headerView) {
        if(pager == null || indicator == null || headerView == null || obScrollView == null){
            return;
        }
        // The parameters shadow the fields, so storing them here is what lets the no-argument
        // estimateViews reuse them later.
        this.headerView = headerView;
        this.obScrollView = obScrollView;
        // 获取屏幕高度
        screenHeight = Utils.displayMetrics().heightPixels; 
        
        indicator.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                // 内容区高度 - tab高度 - title高度 - 状态栏高度
                int activityHeight = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getMeasuredHeight(); 
                int tabHeight = indicator.getHeight();
                int statusBar_height = 0;
                if(android.os.Build.VERSION.SDK_INT >= 19){
                    statusBar_height = Utils.getStatusBarHeight();
                }
                int pagerHeight = activityHeight - tabHeight - mContext.getResources().getDimensionPixelOffset(R.dimen.toolbar_height) - statusBar_height;
                // 设置ViewPager高度
                pager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pagerHeight));
                //获取headVeiw高度
                headerViewHeight = headerView.getHeight();
                obScrollView.setScrollViewListener(BaseScrolltabFragmentActivity.this);
                
            }
        }, 200);
    }
    
    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
    }
  
    @Override
    public void adjustScroll(int scrollHeight) {
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        scrolledY = y;
    }
    
    // 是否已经滑到低
    public boolean isAlignBottom() {
    	// Before the delayed measurement has run, headerViewHeight is still 0, so every offset
    	// counts as aligned.
    	if (scrolledY  >= headerViewHeight) {
            return true;
        }
        return false;
    }

}
