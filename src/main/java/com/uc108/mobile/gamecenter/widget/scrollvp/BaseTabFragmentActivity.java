/*
 * A ViewPager of fragments is wired to a TabPageIndicator, with the titles array setting the page
 * count, and the activity relays events to its fragments through listener hooks. Subclasses fill
 * titles and then call initTabs. The adapter reads the shared fragments and titles fields and
 * passes each page through the getPagerItem hook. Update listeners accumulate in a list and each
 * one gets every update or reset call. The comment, reply and back-press listeners hold only the
 * most recent one set, and their dispatch methods call that listener directly, so one must be set
 * first.
 */
package com.uc108.mobile.gamecenter.widget.scrollvp;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.bean.Comment;
import com.uc108.mobile.gamecenter.widget.CustomViewPager;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class BaseTabFragmentActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

    protected CustomViewPager pager;
    protected String[] titles = new String[]{};
    protected List<Fragment> fragments = new ArrayList<Fragment>();
    protected TabPageIndicator indicator;
    protected FragmentPagerAdapter adapter;
    
    
    /**
     * Listeners are added without checking for duplicates and are called in the order they were
     * registered.
     */
    private List<OnUpdateListener> updateListeners = new ArrayList<OnUpdateListener>(0);
    private OnCommentUpdateListener commentUpdateListener;
    private OnBackPressedListener backPressedListener;
    private OnReplyCommentListener replyCommentListener;

    protected void initTabs(List<Fragment> fragments, CustomViewPager pager, TabPageIndicator indicator, boolean isFromMyGame) {
        this.fragments = fragments;
        // The fragment list is stored even when the views are missing. The adapter, indicator
        // binding and visibility are all skipped in that case.
        if (pager == null || indicator == null) {
            return;
        }
        this.pager = pager;
        this.indicator = indicator;
        adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Setting the limit to the tab count keeps every page alive once created, so switching
        // tabs does not rebuild fragments.
        pager.setOffscreenPageLimit(titles.length);
        indicator.setViewPager(pager);
        // With one title or none, the strip is hidden and no page-change listener is attached, so
        // onPageSelected is not wired through the indicator.
        if (titles.length <= 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
            indicator.setOnPageChangeListener(this);
            // Only when there are exactly three tabs does a my-game entry open on the middle tab,
            // index 1.
            if (isFromMyGame && titles.length == 3) {
                indicator.setCurrentItem(1);
            }
        }
    }

    /**
     * Subclasses can override this to swap or decorate the fragment for a position. The default
     * returns the list entry unchanged.
     */
    protected Fragment getPagerItem(int position, Fragment fragment) {
        return fragment;
    }

    public interface OnUpdateListener {
        void onUpdate(Object commentObj, Object sendType, Object replyTimesObj, Object replyPostion);
        void onResetFragments(int requestCode, Intent data);
        
    }
    
    public void setUpdateListener(OnUpdateListener updateListener) {
        updateListeners.add(updateListener);
    }
    
    public interface OnCommentUpdateListener {
        void onUpdate(Comment comment, int sendType, int replyPostion);
    }
    
    public void setCommentUpdateListener(OnCommentUpdateListener commentUpdateListener) {
        this.commentUpdateListener = commentUpdateListener;
    }
    
    /**
     * Forwards to the single listener set by setCommentUpdateListener, which must be set before
     * this is called.
     */
    public void onCommentUpadteFragment(Comment comment, int sendType, int replyPostion) {
        commentUpdateListener.onUpdate(comment, sendType, replyPostion);    
    }
    
    public interface OnReplyCommentListener {
        void onReplyComment();
    }
    
    public void setReplyCommentListener(OnReplyCommentListener replyCommentListener) {
        this.replyCommentListener = replyCommentListener;
    }
    
    public void onReplyCommentUpdate() {
        replyCommentListener.onReplyComment();    
    }
    
    public void setReplyComment(Comment comment, int postion) {
    }
    
    public void resetComment() {
    }
    
    public void onUpdateFragments(Object object, Object objectTwo, Object objectThree, Object objectFour) {
        for(OnUpdateListener updateListener : updateListeners){
            updateListener.onUpdate(object, objectTwo,  objectThree,  objectFour);
        }
    }
    
    public void onResetFragments(int requestCode, Intent data) {
        for(OnUpdateListener updateListener : updateListeners){
            updateListener.onResetFragments(requestCode, data);
        }
    }

    public interface OnBackPressedListener{
        public boolean onBack();
    }
    
    public void setBackPressedListener(OnBackPressedListener backPressedListener){
        this.backPressedListener = backPressedListener;
    }
    
    public boolean onBackPressedListener(){
        return backPressedListener.onBack();
    }
    
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The page count comes from titles, so fragments must hold at least titles.length
            // entries or this lookup fails.
            Fragment fragment = fragments.get(position);
            return getPagerItem(position, fragment);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions stay below getCount, which is titles.length, so for them the modulo leaves
            // the index unchanged.
            return titles[position % titles.length];
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        
    }
}
