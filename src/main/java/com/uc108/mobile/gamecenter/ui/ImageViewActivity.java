/*
 * Shows a full-screen pager of pictures. onCreate reads the URL list and the start index, clamps
 * the index, sets a pager adapter that builds one image view per page, and keeps the position
 * label in step with the selected page. The pictures are loaded with HallFrescoImageLoader.
 * Tapping any page finishes the activity.
 */
package com.uc108.mobile.gamecenter.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen preview of pictures (game screenshots, chat pictures): a pager over the URLs of
 * "images_list", opened at "current_item", with the position shown as "2/5". A tap on a picture
 * closes the preview.
 */
public class ImageViewActivity extends BaseActivity {

    private ViewPager mViewPager;
    private TextView mIndexTv;
    /**
     * Starts as an empty list, so the size checks work when the extra is missing. It is replaced
     * by the extra's list when that list is present.
     */
    private List<String> mImageList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate runs.
        setIsTint(false);
        super.onCreate(savedInstanceState);
        if (isRecreate) {
            return;
        }
        setContentView(R.layout.activity_image_view);
        ArrayList<String> imageList = getIntent().getStringArrayListExtra("images_list");
        if (imageList != null) {
            mImageList = imageList;
        }
        int currentItem = getIntent().getIntExtra("current_item", 0);
        // An index outside the list falls back to 0. For example, index 5 with three pictures
        // opens the first one, and with no pictures any index becomes 0.
        if (currentItem < 0 || currentItem >= mImageList.size()) {
            currentItem = 0;
        }
        mIndexTv = (TextView) findViewById(R.id.tv_image_index);
        mViewPager = (ViewPager) findViewById(R.id.vp_images);
        mViewPager.setAdapter(new ImagePagerAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        mViewPager.setCurrentItem(currentItem);
        // Called directly because ViewPager does not report a page as selected when it is already
        // the current page, as page 0 is at the start.
        showIndex(currentItem);
    }

    private void showIndex(int position) {
        // A single picture needs no position.
        if (mImageList.size() > 1) {
            mIndexTv.setVisibility(View.VISIBLE);
            // Example: position 1 of five pictures shows "2/5".
            mIndexTv.setText((position + 1) + "/" + mImageList.size());
        } else {
            mIndexTv.setVisibility(View.GONE);
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key returned by instantiateItem is the view itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view is created for each page the pager asks for and removed again in
            // destroyItem.
            CtSimpleDraweView imageView = new CtSimpleDraweView(ImageViewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            HallFrescoImageLoader.loadImage(imageView, mImageList.get(position));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
