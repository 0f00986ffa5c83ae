package com.cymevo.m.hallhomemodule.view.topvp;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.advertisement.AdvertiseManager;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.mobile.api.hallhome.bean.Advertisement;
import com.uc108.mobile.basecontent.listener.CustomClickListener;
import com.uc108.mobile.basecontent.widget.BannerLinePageIndicator;
import com.uc108.mobile.basecontent.widget.BannerViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner at the top of a home page: adverts in a looping pager with a line indicator, turned
 * every PLAY_INTERVAL ms while more than one advert is shown. A tap opens the advert.
 */
public class TopImagesSwitcher extends RelativeLayout {

    private static final long PLAY_INTERVAL = 4000;

    private Context mContext;
    private BannerViewPagerFixed mViewPager;
    private BannerLinePageIndicator mIndicator;
    private int mWidth;
    private int mHeight;
    private int mRadius;
    private boolean mShowTitle;
    /**
     * Number of distinct adverts, which the indicator shows. With onlyTwo the list holds each of
     * the two adverts twice, so the pager has 4 pictures but the indicator 2 lines.
     */
    private int mRealCount;
    private List<Advertisement> mAdvertisements = new ArrayList<>();
    private BannerAdapter mAdapter = new BannerAdapter();
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            if (mViewPager != null && mRealCount > 1) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                mHandler.postDelayed(this, PLAY_INTERVAL);
            }
        }
    };

    public TopImagesSwitcher(Context context) {
        super(context);
        init(context);
    }

    public TopImagesSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopImagesSwitcher(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.widget_top_images_switcher, this, true);
    }

    /**
     * Binds the pager and indicator found inside this view. width and height size each picture;
     * radiusDp rounds its corners (0 for square).
     */
    public void initialize(Context context, BannerViewPagerFixed viewPager, BannerLinePageIndicator indicator,
                           int width, int height, int radiusDp) {
        mContext = context;
        mViewPager = viewPager;
        mIndicator = indicator;
        mWidth = width;
        mHeight = height;
        mRadius = PxUtils.dip2px(radiusDp);
        mViewPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mViewPager);
        // Holding the banner stops the turning; letting go starts it again.
        mViewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    bannerStopPlay();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    bannerStartPlay();
                }
                return false;
            }
        });
    }

    /**
     * Shows the adverts. onlyTwo says the list is two adverts given twice; showTitle draws each
     * advert's title over its picture.
     */
    public void drawTopViews(List<Advertisement> advertisements, boolean onlyTwo, boolean showTitle) {
        bannerStopPlay();
        mAdvertisements = advertisements == null ? new ArrayList<Advertisement>() : new ArrayList<>(advertisements);
        mShowTitle = showTitle;
        mRealCount = onlyTwo ? 2 : mAdvertisements.size();
        if (mViewPager == null) {
            return;
        }
        mViewPager.setRealCount(mRealCount);
        mAdapter.notifyDataSetChanged();
        mIndicator.setVisibility(mRealCount > 1 ? View.VISIBLE : View.GONE);
        if (mRealCount > 1) {
            // Start in the middle of the long loop, on the first advert.
            mViewPager.setCurrentItem(0, false);
        }
        mIndicator.notifyDataSetChanged();
    }

    public void bannerStartPlay() {
        bannerStopPlay();
        if (mRealCount > 1) {
            mHandler.postDelayed(playRunnable, PLAY_INTERVAL);
        }
    }

    public void bannerStopPlay() {
        mHandler.removeCallbacks(playRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        bannerStopPlay();
    }

    private class BannerAdapter extends PagerAdapter {

        /**
         * One advert is one page; more are repeated over a long loop, the same length
         * BannerViewPagerFixed wraps at (20 rounds, 40 for two adverts).
         */
        @Override
        public int getCount() {
            if (mAdvertisements.isEmpty()) {
                return 0;
            }
            if (mRealCount <= 1) {
                return mAdvertisements.size();
            }
            return mRealCount == 2 ? mRealCount * 40 : mRealCount * 20;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final Advertisement advertisement = mAdvertisements.get(position % mAdvertisements.size());
            View page = LayoutInflater.from(mContext).inflate(R.layout.item_top_images_switcher, container, false);
            CtSimpleDraweView imageView = (CtSimpleDraweView) page.findViewById(R.id.iv_banner);
            TextView titleTv = (TextView) page.findViewById(R.id.tv_banner_title);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (mRadius > 0) {
                imageView.setRoundRaidus(mRadius, mRadius, mRadius, mRadius);
            }
            if (mWidth > 0 && mHeight > 0) {
                page.setLayoutParams(new ViewGroup.LayoutParams(mWidth, mHeight));
            }
            if (!TextUtils.isEmpty(advertisement.imgUrl)) {
                HallImageLoader.getInstance().loadImage(imageView, Uri.parse(advertisement.imgUrl), true, null);
            }
            if (mShowTitle && !TextUtils.isEmpty(advertisement.title)) {
                titleTv.setText(advertisement.title);
                titleTv.setVisibility(View.VISIBLE);
            } else {
                titleTv.setVisibility(View.GONE);
            }
            page.setOnClickListener(new CustomClickListener() {
                @Override
                protected void onViewClick(View view) {
                    AdvertiseManager.getInstance().openAdvertisement(advertisement, mContext);
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
