/*
 * Shows one full-size avatar per page for a list of portrait records, with an optional
 * review-state badge on each. setImageViews swaps in the list and the badge flag that getCount and
 * instantiateItem read. setClickListener sets the one callback that every page forwards its taps
 * to. Each page is inflated fresh in instantiateItem, added to the container and returned as its
 * own key object, which isViewFromObject compares and destroyItem removes.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ct108.tcysdk.data.struct.PortraitData;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.mobile.api.profile.bean.PortraitInfo;
import com.uc108.mobile.gamecenter.profilemodule.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 大头像翻页：每页一张头像，点击任意一页回调
 */
public class ViewPagerAdapter extends PagerAdapter {

    /**
     * Takes no arguments, so the listener learns that some page was tapped but not which one.
     */
    public interface MyOnClickListener {
        void onClick();
    }

    private Context context;
    /**
     * Starts as an empty list, so getCount returns 0 before setImageViews is called.
     */
    private List<PortraitInfo> portraitInfos = new ArrayList<PortraitInfo>();
    private boolean needShowPortraitStatus;
    private MyOnClickListener clickListener;

    public ViewPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * @param needShowPortraitStatus 是否显示头像审核状态
     */
    public void setImageViews(List<PortraitInfo> portraitInfos, boolean needShowPortraitStatus) {
        // A null list becomes an empty one, so getCount and instantiateItem never see null; a
        // non-null list is kept as the given reference.
        this.portraitInfos = portraitInfos == null ? new ArrayList<PortraitInfo>() : portraitInfos;
        this.needShowPortraitStatus = needShowPortraitStatus;
    }

    public void setClickListener(MyOnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return portraitInfos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns each page view itself as the key object, so an identity match is
        // enough here.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.item_big_avatar, container, false);
        CtSimpleDraweView avatarView = (CtSimpleDraweView) page.findViewById(R.id.iv_big_avatar);
        ImageView reviewImageView = (ImageView) page.findViewById(R.id.iv_review_status);
        PortraitInfo portraitInfo = portraitInfos.get(position);
        String url = portraitInfo.getPortraitUrl();
        if (TextUtils.isEmpty(url)) {
            HallImageLoader.getInstance().loadImage(avatarView, Uri.parse("res:///" + R.drawable.head_default), true, false, null);
        } else {
            HallImageLoader.getInstance().loadImage(avatarView, Uri.parse(url), true, false, null);
        }
        // Hidden first, so the badge appears only for the two review states checked below; any
        // other status, or the flag off, leaves it gone.
        reviewImageView.setVisibility(View.GONE);
        if (needShowPortraitStatus) {
            if (portraitInfo.getPortraitStatus() == PortraitData.STATUS_AUDING) {
                reviewImageView.setVisibility(View.VISIBLE);
                reviewImageView.setImageResource(R.drawable.ic_avatar_reviewing);
            } else if (portraitInfo.getPortraitStatus() == PortraitData.STATUS_AUDINGFAILED) {
                reviewImageView.setVisibility(View.VISIBLE);
                reviewImageView.setImageResource(R.drawable.ic_avatar_review_fail);
            }
        }
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at tap time, so a listener set after the page was built is
                // still used; with none set, a tap does nothing.
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
