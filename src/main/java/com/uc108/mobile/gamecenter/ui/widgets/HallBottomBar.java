/*
 * Builds the hall's four-slot bottom tab bar on BaseBottomBarRelativelayout, picking one of two
 * layouts by style code and loading each slot's icon and red-point state. barFunctionViews holds
 * the slot views in reverse layout order, and checkBar reverses the first four configured beans
 * the same way. setRedPointTag, getRedPointTag and getFunctionPosition map bean index i to slot 3
 * - i, while showReadPoint and selectBottomBar pair bean i with slot i. Icons are refreshed
 * through selectBottomBar after init, loadBar and each tab click.
 */
package com.uc108.mobile.gamecenter.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.cymevo.m.hallhomemodule.ui.widget.base.BaseBottomBarRelativelayout;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.mobile.api.hall.bean.BottomBarBean;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.constants.RedPointUtil;
import com.uc108.mobile.gamecenter.util.MainTabIconLogic;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部tab栏
 */
public class HallBottomBar extends BaseBottomBarRelativelayout {
	
	private static final int MAX_SIZE = 5;
	
	/**
	 * Only a list of exactly MAX_SIZE entries lets isBottomBarVaild skip the entry at this index.
	 */
	private static final int HUODONG_INDEX = 2;

	/**
	 * Starts at -1 so the first init always inflates; later calls with the same code do nothing.
	 */
	public int currentStytleCode = -1;

	public HallBottomBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HallBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HallBottomBar(Context context) {
		super(context);
	}

	@Override
	public void init(int stytleCode) {
		if (currentStytleCode != stytleCode) {
			this.removeAllViews();
			// Style 1 picks layout_tab_huodong; any other code, including 0 or negative values,
			// picks layout_tab.
			if (stytleCode == 1) {
				LayoutInflater.from(getContext()).inflate(R.layout.layout_tab_huodong, this);
			} else {
				LayoutInflater.from(getContext()).inflate(R.layout.layout_tab, this);
			}
			currentStytleCode = stytleCode;
			// 视图按倒序存放
			barFunctionViews = new HallBottomBarFunctionView[4];
			barFunctionViews[3] = (HallBottomBarFunctionView) findViewById(R.id.bottomBar1);
			barFunctionViews[2] = (HallBottomBarFunctionView) findViewById(R.id.bottomBar2);
			barFunctionViews[1] = (HallBottomBarFunctionView) findViewById(R.id.bottomBar3);
			barFunctionViews[0] = (HallBottomBarFunctionView) findViewById(R.id.bottomBar4);
			bottomBarBg = (CtSimpleDraweView) findViewById(R.id.bottom_simple_draweeview);
			// Runs before isInit is set; it returns early while bottomBarBeans is not loaded yet.
			selectBottomBar();
			isInit = true;
		}
	}

	public void setRedPointTag(String function, String redPointTag) {
		// Once both are set, bottomBarBeans must hold at least four entries, because get(i) runs
		// for i up to 3; the first match wins.
		if(bottomBarBeans==null||barFunctionViews==null || TextUtils.isEmpty(function)){
			return;
		}
		int length = 4;
		for (int i = 0; i < length; i++) {
			if(function.equals(bottomBarBeans.get(i).functionStr)){
				barFunctionViews[3-i].setRedPointFlag(redPointTag);
				break;
			}
		}
	}

	public String getRedPointTag(String function) {
		if(bottomBarBeans==null||barFunctionViews==null || TextUtils.isEmpty(function)){
			return null;
		}
		String flag = null;
		int length = 4;
		for (int i = 0; i < length; i++) {
			if(function.equals(bottomBarBeans.get(i).functionStr)){
				flag = barFunctionViews[3-i].getRedPointFlag();
				break;
			}
		}
		return flag;
	}
	
	/**
	 * Null gives false and an empty list gives true; otherwise every functionStr must be one of
	 * the four codes. Only in a five-entry list may index 2 pass with an empty functionStr and a
	 * non-empty functionLink; the same entry at index 1, or in a four-entry list, fails.
	 */
	public static boolean	isBottomBarVaild(List<BottomBarBean> tabList){
		if (tabList != null) {
			int i = 0;
			for (BottomBarBean b : tabList) {
				if(tabList.size() == MAX_SIZE && i == HUODONG_INDEX
						&& TextUtils.isEmpty(b.functionStr) && !TextUtils.isEmpty(b.functionLink)){
					//活动位只有链接的项不校验
					i += 1;
					continue;
				}
				
				if(!"Fjdyx".equals(b.functionStr)
						&& !"Fsrkf".equals(b.functionStr)
						&& !"Fyxk".equals(b.functionStr)
						&& !"Ftcyw".equals(b.functionStr)){
					return false;
				}
				i += 1;
			}
			return true;
		}
		return false;
	}
	

	/**
	 * 显示红点
	 * @param functionStr 用于筛选的功能字符串
	 * @param isShow 显示或不显示
	 */
	public void showReadPoint(String functionStr,boolean isShow){
		if(bottomBarBeans == null || barFunctionViews == null || TextUtils.isEmpty(functionStr)){
			return;
		}
		int length = 4;
		for (int i = 0; i < length; i++) {
			if(functionStr.equals(bottomBarBeans.get(i).functionStr)){
				barFunctionViews[i].showBottomBarRedPoint(isShow);
				break;
			}
		}
	}
	
	@Override
	public void loadBar(List<BottomBarBean> bottomBarBeans) {
		super.loadBar(bottomBarBeans);
		// The "Ftcyw" tab's red point follows RedPointUtil.getRedPointShow() on every load.
		showReadPoint("Ftcyw", RedPointUtil.getRedPointShow());
		selectBottomBar();
	}
	
	/**
	 * A match at bean index i returns 3 - i, so index 1 gives 2. An empty name, unloaded beans or
	 * no match return 0, the same value as a match at index 3.
	 */
	public int getFunctionPosition(String functionName) {
		int index = 0;
		if(TextUtils.isEmpty(functionName)){
			return index;
		}
		if(bottomBarBeans != null){
    		int size = bottomBarBeans.size();
    		for (int i = 0; i < size; i++) {
				if(functionName.equals(bottomBarBeans.get(i).functionStr)){
					index = 3 - i;
					break;
				}
			}
    	}
		return index;
    }
	

	@Override
	public List<BottomBarBean> checkBar(List<BottomBarBean> bottomBarBeans) {
		List<BottomBarBean> bars;
		if (bottomBarBeans == null) {
			bars = new ArrayList<BottomBarBean>();
		} else {
			int count = 4;
			if (count > bottomBarBeans.size()) {
				count = bottomBarBeans.size();
			}
			bars = new ArrayList<BottomBarBean>();
			for (int i = count - 1; i >= 0; i--) {
				BottomBarBean bar = bottomBarBeans.get(i);
				bars.add(bar);
			}
		}
		return bars;
	}
	
	@Override
	public void dealOnBarClickedEvent(int index) {
		super.dealOnBarClickedEvent(index);
		selectBottomBar();
	}
	
	/**
	 * 切换选中tab 图标
	 */
	public void selectBottomBar() {
		// Needs four beans and four views, otherwise no icon is loaded.
		if(bottomBarBeans==null || bottomBarBeans.size()<4 || barFunctionViews==null || barFunctionViews.length < 4){
			return;
		}
		for (int i = 0; i < 4; i++) {
			BottomBarBean b = bottomBarBeans.get(i);
			// The bean matching MainTabIconLogic.selectAddr gets selectIconUrl, falling back to
			// iconUrl when that is empty; every other bean gets iconUrl.
			if(b.functionStr != null && b.functionStr.equals(MainTabIconLogic.selectAddr)){
				if(TextUtils.isEmpty(b.selectIconUrl)){
					barFunctionViews[i].loadIcon(b.iconUrl);
				}else{
					barFunctionViews[i].loadIcon(b.selectIconUrl);
				}
			}else{
				barFunctionViews[i].loadIcon(b.iconUrl);
			}
		}
	}
}
