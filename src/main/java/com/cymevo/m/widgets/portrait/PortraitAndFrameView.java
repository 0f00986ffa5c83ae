/*
 * Shows a portrait image with an optional frame image around it, both loaded by URL through
 * HallImageLoader into two drawee views taken from an inflated layout. Size is set either from XML
 * attributes at construction or later by setPortraitSize. In both paths the frame's width and
 * height are the portrait's multiplied by one fixed ratio. loadPortrait fills the images, while
 * the visibility setters and the click hook act on the same two views, so the layout must be
 * inflated first, which both constructors do through init.
 */
package com.cymevo.m.widgets.portrait;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.cymevo.m.widgets.R;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.PxUtils;

/**
 * 说明：这是一个头像+头像框的控件，可设置显示大小；可设置是否显示头像框<br/>
 */

public class PortraitAndFrameView extends RelativeLayout{
   // 默认的头像框与头像的大小系数
    private final static float HEADFRAME_THAN_PORTRAIT = 1.5235294F;
    /**
     * Holds the most recent non-null frame URL passed to loadPortrait; it stays the empty string
     * until one arrives, and a null frame URL leaves it unchanged.
     */
    public String lastSetHeadFrameUrl = "";

    private CtSimpleDraweView headFrameCtSimpleDraweView;
    private CtSimpleDraweView headCtSimpleDraweView;


    public PortraitAndFrameView(Context context) {
        super(context);
        init(context, null);
    }

    public PortraitAndFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.relativelayout_portrait_frame, this);
        headFrameCtSimpleDraweView = (CtSimpleDraweView) findViewById(R.id.headFrameCtSimpleDraweView);
        headCtSimpleDraweView = (CtSimpleDraweView) findViewById(R.id.headCtSimpleDraweView);
        // Without attributes, as with the one-argument constructor, the views keep the sizes and
        // visibility given in the layout file.
        if(attrs!=null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.PortraitAndFrameView);
            // Attributes are read as plain integers in dp, with 74 as the default, and converted
            // to pixels. The frame is then scaled from the pixel values, so a 100 px portrait
            // gives a frame of (int) 152.35 = 152 px.
            int portraitHeight = PxUtils.dip2px(typedArray.getInt(R.styleable.PortraitAndFrameView_ctPortraitHeight, 74));
            int portraitWidth = PxUtils.dip2px(typedArray.getInt(R.styleable.PortraitAndFrameView_ctPortraitWidth, 74));
            boolean hasHeadFrame = typedArray.getBoolean(R.styleable.PortraitAndFrameView_ctHasHeadFrame, true);

            headCtSimpleDraweView.getLayoutParams().height = portraitHeight;
            headCtSimpleDraweView.getLayoutParams().width = portraitWidth;

            headFrameCtSimpleDraweView.getLayoutParams().height = (int) (portraitHeight * HEADFRAME_THAN_PORTRAIT);
            headFrameCtSimpleDraweView.getLayoutParams().width = (int) (portraitWidth * HEADFRAME_THAN_PORTRAIT);

            // Hidden here with GONE, whereas setIsShowHeadFrame hides with INVISIBLE, which keeps
            // the frame's space in the layout.
            if(hasHeadFrame){
                headFrameCtSimpleDraweView.setVisibility(VISIBLE);
            }else{
                headFrameCtSimpleDraweView.setVisibility(GONE);
            }
            typedArray.recycle();
        }
    }
    public void loadPortrait(String portraitUrl, String headFrameUrl){

        // Each URL is handled on its own: a null one skips that image and leaves what it shows, so
        // the portrait and frame can be updated separately.
        if(portraitUrl!=null) {
            HallImageLoader.getInstance().loadImage(headCtSimpleDraweView,Uri.parse(portraitUrl), true, null);
        }

        if (headFrameUrl!=null){
            lastSetHeadFrameUrl = headFrameUrl;
            HallImageLoader.getInstance().loadImage(headFrameCtSimpleDraweView, Uri.parse(headFrameUrl), true, null);

        }
    }


    /************************************************自定义接口**********************************************************/
    /**
     * 设置头像的点击事件
     * @param onCilckedListener
     */
    public void setOnCilckedListener(final OnClickedListener onCilckedListener){
        // A null listener leaves any listener already set on the portrait unchanged; only the
        // portrait view, not the frame, reacts to clicks.
        if(onCilckedListener!=null){
            headCtSimpleDraweView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onCilckedListener!=null){
                        onCilckedListener.onClicked();
                    }
                }
            });
        }
    }
    /**
     * 设置是否显示头像框
     * @param isShowHeadFrame
     */
    public void setIsShowHeadFrame(boolean isShowHeadFrame){
        if(isShowHeadFrame){
            headFrameCtSimpleDraweView.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE, not GONE, so the hidden frame still keeps its space in the layout.
            headFrameCtSimpleDraweView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 设置是否显示头像
     * @param isShowPortrait
     */
    public void setIsShowPortrait(boolean isShowPortrait){
        if(isShowPortrait){
            headCtSimpleDraweView.setVisibility(View.VISIBLE);
        }else{
            headCtSimpleDraweView.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * 设置头像大小（像素），头像框按系数缩放
     * @param size
     */
    public void setPortraitSize(int size){
        // Size is in pixels, unlike the dp attributes read in init; the existing layout params of
        // both views are changed in place.
        headCtSimpleDraweView.getLayoutParams().height = size;
        headCtSimpleDraweView.getLayoutParams().width = size;

        headFrameCtSimpleDraweView.getLayoutParams().height = (int) (size * HEADFRAME_THAN_PORTRAIT);
        headFrameCtSimpleDraweView.getLayoutParams().width = (int) (size * HEADFRAME_THAN_PORTRAIT);
    }



    /**
     * 头像点击回调
     */
    public abstract static class OnClickedListener {

        /**
         * Called with no arguments on each click of the portrait view.
         */
        public abstract void onClicked();
    }

}
