/*
 * One bottom-bar slot: each constructor inflates hall_bottom_bar_view into the slot, after which
 * IBarFunctionView callers drive its icon image and red-point ImageView.
 */
package com.uc108.mobile.gamecenter.ui.widgets;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cymevo.m.hallhomemodule.ui.widget.base.IBarFunctionView;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.mobile.basecontent.listener.CustomClickListener;
import com.uc108.mobile.gamecenter.R;

/**
 * 底部栏单个功能项视图
 */
public class HallBottomBarFunctionView extends RelativeLayout implements IBarFunctionView{
	private CtSimpleDraweView ctSimpleDraweView;
	private ImageView redPoint;
	
    public HallBottomBarFunctionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public HallBottomBarFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HallBottomBarFunctionView(Context context) {
        super(context);
        init();
    }
    
    
    private void init(){
    	LayoutInflater.from(getContext()).inflate(R.layout.hall_bottom_bar_view, this);
    	ctSimpleDraweView = (CtSimpleDraweView) findViewById(R.id.bottomBar);
    	redPoint = (ImageView) findViewById(R.id.redPoint);
	}
    
	/**
	 * The flag is kept as the red point view's tag, not in a field, and getRedPointFlag reads it
	 * back.
	 */
	@Override
	public void setRedPointFlag(String flag) {
		redPoint.setTag(flag);
	}

	/**
	 * Returns the tag's toString(), or null when no tag is set.
	 */
	@Override
	public String getRedPointFlag() {
		String flag = null;
		Object obj = redPoint.getTag();
		if(obj != null){
			flag = obj.toString();
		}
		return flag;
	}

	/**
	 * Skips empty URLs, and skips the load when iconUrl contains the view's lastSetPicture string,
	 * so repeated selectBottomBar calls do not reload the same picture. A null lastSetPicture
	 * always loads.
	 */
	@Override
	public void loadIcon(String iconUrl) {
		if(!TextUtils.isEmpty(iconUrl)&&ctSimpleDraweView!=null){
			if(ctSimpleDraweView.lastSetPicture==null || !iconUrl.contains(ctSimpleDraweView.lastSetPicture)){
				HallImageLoader.getInstance().loadImage(ctSimpleDraweView, Uri.parse(iconUrl), true, false,null);
			}
		} 
	}

	@Override
	public void setContent(String content) {
	}

	/**
	 * Uses GONE, not INVISIBLE, so a hidden slot takes no layout space.
	 */
	@Override
	public void setViewVisible(boolean isVisible) {
		if(isVisible){
			this.setVisibility(View.VISIBLE);
		}else{
			this.setVisibility(View.GONE);
		}
	}

	@Override
	public void setViewOnClickListener(CustomClickListener onClickListener) {
		this.setOnClickListener(onClickListener);
	}
	
	/**
	 * Also hides with GONE; the tag set by setRedPointFlag is left unchanged.
	 */
	@Override
	public void showBottomBarRedPoint(boolean isShow) {
		if(isShow){
			redPoint.setVisibility(View.VISIBLE);
		}else{
			redPoint.setVisibility(View.GONE);
		}
	}
}
