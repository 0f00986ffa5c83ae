/*
 * Drives the home screen's bottom tab bar from one shared instance: a screen attaches its
 * IBottomBar view and root layout with setBottomBar, and loadBottomBar hands over the tab list and
 * background URL. Icon handling runs as a ThreadManager task. It records each remote icon URL as
 * pending in imageDownLoadMap, starts the loads, and reveals the bar once every pending icon has
 * loaded or after two seconds, whichever comes first. In style 1 the third tab becomes a separate
 * activity image, centered at the bottom of the root layout, instead of a tab. removeBottomBar
 * drops the view, activity and layout references.
 */
package com.cymevo.m.hallhomemodule.logic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.cymevo.m.hallhomemodule.ui.widget.base.IBottomBar;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.listener.CtImageLoadingListener;
import com.uc108.gamecenter.commonutils.utils.AndroidViewUtils;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hall.bean.BottomBarBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description：底部条逻辑层
 */

public class BottomBarLogic {
    /**
     * Created eagerly, so every caller of getInstance shares the same list, map and view
     * references.
     */
    private static BottomBarLogic bottomBarLogic = new BottomBarLogic();

    /**
     * Last non-empty tab list passed to loadBottomBar; in style 1 the activity bean is removed
     * from it before it reaches the bar.
     */
    private List<BottomBarBean> bottomBarBeanList;
    private IBottomBar bottomBar;
    private String bottomBgUrl;
    private RelativeLayout rootRelativeLayout;
    /**
     * Activity image added to rootRelativeLayout in style 1; it is kept across loads so it can be
     * reshown instead of recreated, and it is hidden when the bar shows without it.
     */
    public ImageView huodongBar;
    /**
     * Third entry of the tab list, set in downloadTabIcon; it stays null when the list has fewer
     * than three entries or the third entry is null.
     */
    private BottomBarBean huodongBean;
    /**
     * Always 0 or 1, because init maps any other value to 0.
     */
    private int stytleCode = 0;
    private boolean isInit = false;//底部条是否用初始化

    //下载图片统计，全部下载完成之后才允许展示底部条
    private HashMap<String, Boolean> imageDownLoadMap = new HashMap<>();

    private Activity activity;

    /**
     * Key passed to showBottomBar to show the bar without waiting for pending images.
     */
    private static final String BOTTOM_TYPE_START = "start";

    public static BottomBarLogic getInstance() {
        return bottomBarLogic;
    }


    /**
     * 初始化底部条
     *
     * @param styleCode 底部条格式，0：全部底部条，1：带活动条
     */
    public void init(int styleCode) {
        if (styleCode == 0 || styleCode == 1) {
            stytleCode = styleCode;
        } else {
            stytleCode = 0;
        }
        // If no view is attached yet, isInit stays false, and downloadTabIcon or showBottomBar
        // runs init later with the stored style.
        if (bottomBar != null) {
            bottomBar.init(stytleCode);
            isInit = true;
        }
    }


    public void setBottomBar(Activity activity, IBottomBar view, RelativeLayout relativeLayout) {
        this.activity = activity;
        // A null view is ignored, keeping any previously attached bar and layout, but the activity
        // is stored either way.
        if (view != null) {
            bottomBar = view;
            rootRelativeLayout = relativeLayout;
        }
    }

    public void removeBottomBar() {
        bottomBar = null;
        huodongBar = null;
        activity = null;
        rootRelativeLayout = null;
    }

    public void loadBottomBarBg(String urlStr){
        // Empty URLs are ignored; otherwise the URL is stored for later loads and applied at once
        // if a bar is attached.
        if(!TextUtils.isEmpty(urlStr)){
            bottomBgUrl = urlStr;
            if(bottomBar != null) {
                bottomBar.loadBarBg(bottomBgUrl);
            }
        }
    }

    public void loadBottomBar(List<BottomBarBean> beanList, String bgUrl) {
        // When no bar is attached nothing happens, and the data is not stored either.
        if (bottomBar != null) {
            bottomBgUrl = bgUrl;
            // With no tabs, only the background is applied, directly and without the image
            // bookkeeping.
            if (CollectionUtils.isEmpty(beanList)) {
                bottomBar.loadBarBg(bgUrl);
            } else {
                bottomBarBeanList = beanList;
                // Icon handling is queued on ThreadManager; showBottomBar posts its UI work back
                // to the main thread handler.
                ThreadManager.getInstance().addTask(
                        new TaskBase() {
                            @Override
                            public void run() {
                                downloadTabIcon();
                            }
                        }
                );
            }
        }
    }

    private void loadImage(final String url) {
        // Only responseCode 0 counts as success and marks the URL loaded, so a failed image stays
        // pending until the two-second fallback.
        HallImageLoader.getInstance().loadImage(url, 0, 0, new CtImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingComplete(int responseCode, String imageUri, View view, Bitmap loadedImage, String loadWay) {
                if (responseCode == 0) {
                    showBottomBar(url);
                }
            }
        });
    }

    private void downloadTabIcon() {
        //防止底部条长时间木有展示
        if (!isInit) {
            bottomBar.init(stytleCode);
            isInit = true;
        }
        if (TextUtils.isEmpty(bottomBgUrl) && ApiManager.getGameAggregationApi().isOpenGameAggregation()) {
            bottomBgUrl = "res:///" + Utils.getIdByName("drawable", "gameaggregation_bottom_bar");
        } else if (TextUtils.isEmpty(bottomBgUrl)) {
            bottomBgUrl = "res:///" + Utils.getIdByName("drawable", "bg_tab_bottom");
        }
        // Reached when the stored list is empty; only the background is loaded.
        if (CollectionUtils.isEmpty(bottomBarBeanList)) {
            if (!TextUtils.isEmpty(bottomBgUrl)) {
                loadImage(bottomBgUrl);
            }
        } else {
            boolean isLoad = false;
            int i = 0;
            imageDownLoadMap.clear();
            huodongBean = null;
            for (BottomBarBean bean : bottomBarBeanList) {
                // Index 2, the third tab, is taken as the activity bean, and its icons are
                // prefetched for the separate image.
                if (i == 2 && bean != null) {
                    huodongBean = bean;
                    HallImageLoader.getInstance().prefetchImageToBitmapCache(bean.iconUrl);
                    HallImageLoader.getInstance().prefetchImageToBitmapCache(bean.selectIconUrl);
                }
                i++;
                if (bean != null && bean.iconUrl != null && bean.iconUrl.startsWith("res:///")) {
                    HallImageLoader.getInstance().prefetchImageToBitmapCache(bean.iconUrl);
                    HallImageLoader.getInstance().prefetchImageToBitmapCache(bean.selectIconUrl);
                    imageDownLoadMap.clear();
                    isLoad = true;
                } else if (bean != null) {
                    if (!TextUtils.isEmpty(bean.iconUrl)) {
                        imageDownLoadMap.put(bean.iconUrl, false);
                    }
                    if (!TextUtils.isEmpty(bean.selectIconUrl)) {
                        imageDownLoadMap.put(bean.selectIconUrl, false);
                    }
                }
            }
            if (isLoad) {
                showBottomBar(BOTTOM_TYPE_START);
            } else {
                // The background's completion also marks its URL loaded, but it was never
                // registered as pending, so it does not hold the bar back.
                if (!TextUtils.isEmpty(bottomBgUrl)) {
                    loadImage(bottomBgUrl);
                }
                for (BottomBarBean bean : bottomBarBeanList) {
                    if (bean != null) {
                        if (!TextUtils.isEmpty(bean.iconUrl)) {
                            loadImage(bean.iconUrl);
                        }
                        if (!TextUtils.isEmpty(bean.selectIconUrl)) {
                            loadImage(bean.selectIconUrl);
                        }
                    }
                }
                // Fallback: after 2000 ms the bar is shown with the start key even if some icons
                // never loaded.
                ThreadManager.getInstance().addScheduledTask(new TaskBase() {
                    @Override
                    public void run() {
                        showBottomBar(BOTTOM_TYPE_START);
                    }
                }, 2000);
            }
        }

    }


    private void showBottomBar(final String url) {
        ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread. The start key is stored too, as true, so it never
                // blocks a later check.
                imageDownLoadMap.put(url, true);
                if (!BOTTOM_TYPE_START.equals(url)) {
                    // Example: three tabs with two remote icons each put six URLs at false; each
                    // successful load sets one to true, and only the sixth success gets past this
                    // loop.
                    for (Map.Entry<String, Boolean> entry : imageDownLoadMap.entrySet()) {
                        if (!entry.getValue()) {
                            return;
                        }
                    }
                }
                // Every call that passes the check loads the bar again, so the bar can be loaded
                // more than once, for example by the last icon and then by the fallback timer.
                if (bottomBar != null) {
                    if (!isInit) {
                        bottomBar.init(stytleCode);
                        isInit = true;
                    }
                    // Style 0, or style 1 without a third tab, shows every tab in the bar and
                    // hides any activity image from an earlier load.
                    if (stytleCode != 1 || huodongBean == null) {
                        if (huodongBar != null) {
                            huodongBar.setVisibility(View.GONE);
                        }
                        bottomBar.loadBar(bottomBarBeanList);
                        bottomBar.loadBarBg(bottomBgUrl);
                    } else {
                        // The activity bean is taken out so the bar shows the remaining tabs; a
                        // repeat call finds it already gone.
                        bottomBarBeanList.remove(huodongBean);
                        //加载活动图片
                        HallImageLoader.getInstance().loadImage(huodongBean.iconUrl, new CtImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingComplete(final int result, String imageUri, View view, final Bitmap bitmap, String loadWay) {
                                ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Exceptions are logged and OutOfMemoryError is swallowed,
                                        // so a failure after loadBar leaves the bar shown without
                                        // its activity image.
                                        try {
                                            bottomBar.loadBar(bottomBarBeanList);
                                            bottomBar.loadBarBg(bottomBgUrl);
                                            final Bitmap tempBitmap = Bitmap.createBitmap(bitmap);
                                            if (result == 0 && rootRelativeLayout != null) {

                                                if (huodongBar == null) {
                                                    huodongBar = new ImageView(activity);
                                                } else {
                                                    huodongBar.setVisibility(View.VISIBLE);
                                                }
                                                // The image is a fifth of the phone width wide, and
                                                // its height keeps the bitmap's aspect ratio, since
                                                // bitmapHeight / (bitmapWidth * 0.1) * width / 10
                                                // equals bitmapHeight / bitmapWidth * width: a 200 x
                                                // 300 bitmap on a 1080 px phone gives 216 x 324.
                                                int width = AndroidViewUtils.getPhoneWidth() / 5;
                                                double bitmapWidth = tempBitmap.getWidth();
                                                double bitmapHeight = tempBitmap.getHeight();
                                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, (int) (bitmapHeight / (bitmapWidth * 0.1) * width / 10));
                                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                                huodongBar.setLayoutParams(layoutParams);
                                                huodongBar.setImageBitmap(tempBitmap);
                                                rootRelativeLayout.addView(huodongBar, layoutParams);
                                                huodongBar.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // A non-empty functionStr only shows a
                                                        // not-yet-available toast; otherwise a non-empty
                                                        // functionLink opens in the event web page, and with
                                                        // neither set the click does nothing.
                                                        String functionCode = huodongBean.functionStr;
                                                        if (TextUtils.isEmpty(functionCode)) {
                                                            if (!TextUtils.isEmpty(huodongBean.functionLink)) {
                                                                ApiManager.getHallApi().openEventWebActivity(activity, huodongBean.functionLink, "活动");
                                                            }
                                                        } else {
                                                            Toast.makeText(activity, "该功能暂未开放，敬请期待", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                });
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        } catch (OutOfMemoryError error) {
                                        }
                                    }
                                });
                            }

                        });
                    }
                }
            }
        });
    }

}
