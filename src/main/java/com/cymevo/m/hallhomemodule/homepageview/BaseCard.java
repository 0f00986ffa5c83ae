/*
 * Base view for home-page cards holding up to four game slots, each with an icon, a name, a
 * progress bar, a progress text and play, download, install and update buttons. The per-slot view
 * fields are not assigned in this class, and the position getters map a slot index from 0 to 3
 * onto them. updateDownloadLayout shows at most one control set for a slot based on its
 * DownloadBtnStatus and records the pause or resume state. The click handlers installed by
 * setListener read that state when tapped. Backgrounds come from initBg and loadBgUrl, which keep
 * a loaded GIF's Animatable so startGif and stopGif can control it.
 */
package com.cymevo.m.hallhomemodule.homepageview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.util.CardEventUtils;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.listener.CtControllerListener;
import com.uc108.ctimageloader.model.CtImageSize;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;
import com.uc108.mobile.basecontent.listener.CustomClickListener;
import com.uc108.mobile.gamelibrary.download.DownloadBtnStatus;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

public class BaseCard extends RelativeLayout {
    public static final int POSITION_ZERO = 0;//第一个位置
    public static final int POSITION_ONE = 1;//第二个位置
    public static final int POSITION_TWO = 2;//第三个位置
    public static final int POSITION_THREE = 3;//第四个位置

    /**
     * Sent with every click event, together with the slot position and the game abbreviation.
     */
    public String cardId;//卡片id
    public CtSimpleDraweView contentIgv;// 背景图片
    public int position;// 卡片位置
    /**
     * Stays null until a GIF background finishes loading, and while it is null startGif and
     * stopGif do nothing.
     */
    public Animatable mAnimatable;

    /**
     * Source tag passed into each click event; it is set through setFromStr.
     */
    protected String fromStr;
    protected HomePageCardItem mHomePageCardItem;// 卡片实体
    /************* game 0 *************/
    public int statusOne = -1;
    public static final int STATUS_PAUSE = 101;
    public static final int STATUS_RESUME = 102;
    protected CtSimpleDraweView gameOneIconIgv;// 卡片游戏
    protected TextView gameOneNameTv;// 卡片游戏
    protected ProgressBar gameOnePb;// 卡片游戏
    protected TextView gameOneDownloadTv;// 卡片游戏
    protected Button playOneBtn;// 启动或更新、下载按钮
    protected Button downloadOneBtn;// 启动或更新、下载按钮
    protected Button installOneBtn;
    protected Button updateOneBtn;
    /************* game 1 *************/

    public int statusTwo = -1;
    protected CtSimpleDraweView gameTwoIconIgv;// 卡片游戏
    protected TextView gameTwoNameTv;// 卡片游戏
    protected ProgressBar gameTwoPb;// 卡片游戏
    protected TextView gameTwoDownloadTv;// 卡片游戏
    protected Button playTwoBtn;// 启动或更新、下载按钮
    protected Button downloadTwoBtn;// 启动或更新、下载按钮
    protected Button installTwoBtn;
    protected Button updateTwoBtn;

    /************* game 2 *************/
    public int statusThree = -1;
    protected CtSimpleDraweView gameThreeIconIgv;// 卡片游戏
    protected TextView gameThreeNameTv;// 卡片游戏
    protected ProgressBar gameThreePb;// 卡片游戏
    protected TextView gameThreeDownloadTv;// 卡片游戏
    protected Button playThreeBtn;// 启动或更新、下载按钮
    protected Button downloadThreeBtn;// 启动或更新、下载按钮
    protected Button installThreeBtn;
    protected Button updateThreeBtn;

    /************* game 3 *************/
    public int statusFour = -1;
    protected CtSimpleDraweView gameFourIconIgv;// 卡片游戏
    protected TextView gameFourNameTv;// 卡片游戏
    protected ProgressBar gameFourPb;// 卡片游戏
    protected TextView gameFourDownloadTv;// 卡片游戏
    protected Button playFourBtn;// 启动或更新、下载按钮
    protected Button downloadFourBtn;// 启动或更新、下载按钮
    protected Button installFourBtn;
    protected Button updateFourBtn;

    public Context mContext;
    /**
     * Corner radius in dp applied to non-GIF backgrounds; GIF backgrounds get a zero radius
     * instead.
     */
    public static final int RAIDUS_GIF = 6;

    public BaseCard(Context context) {
        super(context);
        mContext = context;
    }

    public BaseCard(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
    }

    public BaseCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * 设置背景图
     *
     * @param ctSimpleDraweView
     * @param backPictureUrl
     */
    protected void loadBgUrl(final CtSimpleDraweView ctSimpleDraweView, String backPictureUrl) {
        // A null view or URL does nothing; an empty URL is not rejected here.
        if (ctSimpleDraweView == null || backPictureUrl == null) {
            return;
        }

        // Only URLs ending exactly in ".gif" take the animated path; the check is case-sensitive.
        if (backPictureUrl.endsWith(".gif")) {
            // 已加载过相同的gif则不再重复加载
            if(!TextUtils.isEmpty(ctSimpleDraweView.lastSetPicture) && backPictureUrl.contains(ctSimpleDraweView.lastSetPicture)){
                return;
            }
            // Animated backgrounds are drawn with square corners, unlike the 6dp rounding applied
            // to static ones below.
            ctSimpleDraweView.setRoundRaidus(0, 0, 0, 0);
            HallImageLoader.getInstance().loadImage(ctSimpleDraweView, Uri.parse(backPictureUrl), true, new CtControllerListener() {
                @Override
                public void onSubmit(String id, Object callerContext) {

                }

                @Override
                public void onFinalImageSet(String id, CtImageSize imageSize, Animatable anim) {
                    if (anim != null) {
                        // 需要在这里调用start方法，否则无法开始动画
                        anim.start();
                        // Keeping the reference lets startGif and stopGif restart or halt this
                        // animation later.
                        mAnimatable = anim;
                    }
                }

                @Override
                public void onIntermediateImageSet(String id, CtImageSize imageSize) {

                }

                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) {

                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    // Clearing the remembered picture makes the duplicate check above fail next
                    // time, so the same GIF URL is retried instead of skipped.
                    ctSimpleDraweView.lastSetPicture = "";
                }

                @Override
                public void onRelease(String id) {

                }
            });

        } else {
            // Static images get all four corners rounded by RAIDUS_GIF dp, converted to pixels.
            ctSimpleDraweView.setRoundRaidus(PxUtils.dip2px(RAIDUS_GIF), PxUtils.dip2px(RAIDUS_GIF), PxUtils.dip2px(RAIDUS_GIF), PxUtils.dip2px(RAIDUS_GIF));
            HallFrescoImageLoader.loadImage(ctSimpleDraweView, backPictureUrl, false);
        }
    }

    public void startGif() {
        if (mAnimatable != null) {
            mAnimatable.start();
        }
    }

    public void stopGif() {
        if (mAnimatable != null) {
            mAnimatable.stop();
        }
    }

    /**
     * 设置为默认的分割线背景，或者为广告的背景
     */
    public void initBg(int bgDrawableRid) {
        // 广告类型
        if (mHomePageCardItem.contentType == 5) {
            if (mHomePageCardItem.advertList != null && !CollectionUtils.isEmpty(mHomePageCardItem.advertList.advertList)
                    && !CollectionUtils.isEmpty(mHomePageCardItem.advertList.advertList.get(0).advertList)) {
                String bgUrl = mHomePageCardItem.advertList.advertList.get(0).advertList.get(0).imgUrl;
                if (TextUtils.isEmpty(bgUrl)) {
                    HallImageLoader.getInstance().loadImage(contentIgv, Uri.parse("res:///"
                                    + R.drawable.bg_homepage_card_one_divider),
                            true, false, null);
                } else {
                    loadBgUrl(contentIgv, bgUrl);
                }
            }
        } else {
            // 如果是分割线
            if (TextUtils.isEmpty(mHomePageCardItem.backPictureUrl)) {
                // Non-advert cards load the caller's drawable id when no background URL is given.
                HallImageLoader.getInstance().loadImage(contentIgv, Uri.parse("res:///"
                                + bgDrawableRid),
                        true, false, null);
            } else {
                loadBgUrl(contentIgv, mHomePageCardItem.backPictureUrl);
            }
        }
    }

    protected void setCardBackground(int id, String backPictureUrl) {
        // Uses the given resource as the background only when there is no picture URL; when a URL
        // is present the card's own background is set transparent.
        if (TextUtils.isEmpty(backPictureUrl)) {
            setBackgroundResource(id);
        } else {
            setBackgroundResource(R.color.transparent);
        }
    }

    public boolean needInstallOrUpdate(boolean isInstall, boolean isNeedUpdate) {
        // True when the game is not installed or needs an update. For example, installed and
        // current gives false, while installed and outdated gives true.
        if (!isInstall || isNeedUpdate) {
            return true;
        } else {
            return false;
        }
    }

    protected Button getPlayBtn(int position) {
        // Each getter builds its array from the current field values on every call, so later field
        // assignments are picked up; a position outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException.
        Button[] playBtnButtons = {playOneBtn, playTwoBtn, playThreeBtn, playFourBtn};
        return playBtnButtons[position];
    }

    protected CtSimpleDraweView getGameIconIgv(int position) {
        CtSimpleDraweView[] gameIconIgvs = {gameOneIconIgv, gameTwoIconIgv, gameThreeIconIgv, gameFourIconIgv};
        return gameIconIgvs[position];
    }

    protected Button getDownloadBtn(int position) {
        Button[] downloadButtons = {downloadOneBtn, downloadTwoBtn, downloadThreeBtn, downloadFourBtn};
        return downloadButtons[position];
    }

    protected Button getInstallBtn(int position) {
        Button[] installButtons = {installOneBtn, installTwoBtn, installThreeBtn, installFourBtn};
        return installButtons[position];
    }

    protected ProgressBar getDownloadProgressBar(int position) {
        ProgressBar[] downloadProgressBars = {gameOnePb, gameTwoPb, gameThreePb, gameFourPb};
        return downloadProgressBars[position];
    }

    protected TextView getDownloadTv(int position) {
        TextView[] downloadTextViews = {gameOneDownloadTv, gameTwoDownloadTv, gameThreeDownloadTv, gameFourDownloadTv};
        return downloadTextViews[position];
    }

    protected View getUpdateBtn(int position) {
        View[] updateBtns = {updateOneBtn, updateTwoBtn, updateThreeBtn, updateFourBtn};
        return updateBtns[position];
    }

    protected TextView getGameNameTv(int position) {
        TextView[] gameNameTvs = {gameOneNameTv, gameTwoNameTv, gameThreeNameTv, gameFourNameTv};
        return gameNameTvs[position];
    }

    protected void updateDownloadLayout(AppBean appBean, DownloadTask downloadTask,
                                        DownloadBtnStatus downloadBtnStatus, int position) {

        // All six controls are hidden first so a change of status never leaves an earlier control
        // visible; the switch then reveals at most one set.
        getPlayBtn(position).setVisibility(View.INVISIBLE);
        getDownloadTv(position).setVisibility(View.INVISIBLE);
        getDownloadProgressBar(position).setVisibility(View.INVISIBLE);
        getDownloadBtn(position).setVisibility(View.INVISIBLE);
        getUpdateBtn(position).setVisibility(View.INVISIBLE);
        getInstallBtn(position).setVisibility(View.INVISIBLE);

        // The install and update checks are used only by the COMPLETE branch.
        boolean isInstall = GameUtils.isGameInstalled(appBean);
        boolean isNeedUpdate = GameUtils.isGameNeedUpdate(appBean);

        switch (downloadBtnStatus) {
            case OPEN:
                getPlayBtn(position).setVisibility(View.VISIBLE);
                break;
            case DOWNLOAD:
                getDownloadBtn(position).setVisibility(View.VISIBLE);
                break;
            case UPDATE:
                getUpdateBtn(position).setVisibility(View.VISIBLE);
                break;
            case PAUSE:
                // Recording the slot state here is what lets the progress text and bar clicks in
                // setListener choose between pausing and resuming.
                if (position == POSITION_ZERO) {
                    statusOne = STATUS_PAUSE;
                } else if (position == POSITION_ONE) {
                    statusTwo = STATUS_PAUSE;
                } else if (position == POSITION_TWO) {
                    statusThree = STATUS_PAUSE;
                } else if (position == POSITION_THREE) {
                    statusFour = STATUS_PAUSE;
                }

                getDownloadTv(position).setVisibility(View.VISIBLE);
                // The PAUSE state shows the click-to-pause text, and a tap in this state calls
                // pauseDownload in setListener.
                getDownloadTv(position).setText(R.string.click_to_pause);
                getDownloadProgressBar(position).setVisibility(View.VISIBLE);
                // Progress comes from the hall API for this app and task and is written straight
                // into the bar.
                int pausePrecent = ApiManager.getHallApi().getProgress(
                        appBean, downloadTask);
                getDownloadProgressBar(position).setProgress(pausePrecent);

                break;
            case RESUME:
                if (position == POSITION_ZERO) {
                    statusOne = STATUS_RESUME;
                } else if (position == POSITION_ONE) {
                    statusTwo = STATUS_RESUME;
                } else if (position == POSITION_TWO) {
                    statusThree = STATUS_RESUME;
                } else if (position == POSITION_THREE) {
                    statusFour = STATUS_RESUME;
                }
                getDownloadProgressBar(position).setVisibility(View.VISIBLE);
                getDownloadTv(position).setVisibility(View.VISIBLE);
                getDownloadTv(position).setText(R.string.click_to_resume);
                int resumePrecent = ApiManager.getHallApi().getProgress(
                        appBean, downloadTask);
                getDownloadProgressBar(position).setProgress(resumePrecent);
                break;
            case COMPLETE:
                // A finished download shows the install button only if the game is absent or
                // outdated; otherwise no control is visible.
                if (needInstallOrUpdate(isInstall, isNeedUpdate)) {
                    getInstallBtn(position).setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }

    }

    public void setListener(final AppBean appBean, final DownloadTask downloadTask,
                            final int position) {

        // The progress text and the progress bar get identical handlers, so tapping either one
        // toggles the download.
        getDownloadTv(position).setOnClickListener(new CustomClickListener() {

            @Override
            protected void onViewClick(View view) {
                // The slot status is read at tap time rather than captured when the listener is
                // set, so later updateDownloadLayout calls change what a tap does.
                int status = -1;
                if (position == POSITION_ZERO) {
                    status = statusOne;
                } else if (position == POSITION_ONE) {
                    status = statusTwo;
                } else if (position == POSITION_TWO) {
                    status = statusThree;
                } else if (position == POSITION_THREE) {
                    status = statusFour;
                }

                // Rapid repeat taps are ignored entirely, including the click event.
                if (!CommonUtilsInHall.isFastDouleClick()) {
                    if (status == STATUS_PAUSE) {
                        // Only the text is flipped here; the slot status field keeps its value
                        // until updateDownloadLayout runs again.
                        GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
                        getDownloadTv(position).setText(R.string.click_to_resume);

                    } else if (status == STATUS_RESUME) {
                        GameUtils.resumeGame(mContext, appBean);
                        getDownloadTv(position).setText(R.string.click_to_pause);

                    } else {
                        LogUtil.e("viewHolder.btnPauseOrResume onclick status unkonw");
                    }
                    CardEventUtils.onCardGamePlayClickEvent(cardId, position, appBean.gameAbbreviation, fromStr);
                }
            }
        });
        getDownloadProgressBar(position).setOnClickListener(new CustomClickListener() {

            @Override
            protected void onViewClick(View view) {
                int status = -1;
                if (position == POSITION_ZERO) {
                    status = statusOne;
                } else if (position == POSITION_ONE) {
                    status = statusTwo;
                } else if (position == POSITION_TWO) {
                    status = statusThree;
                } else if (position == POSITION_THREE) {
                    status = statusFour;
                }

                if (!CommonUtilsInHall.isFastDouleClick()) {
                    if (status == STATUS_PAUSE) {
                        GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
                        getDownloadTv(position).setText(R.string.click_to_resume);

                    } else if (status == STATUS_RESUME) {

                        GameUtils.resumeGame(mContext, appBean);
                        getDownloadTv(position).setText(R.string.click_to_pause);

                    } else {
                        LogUtil.e("viewHolder.btnPauseOrResume onclick status unkonw");
                    }

                    CardEventUtils.onCardGamePlayClickEvent(cardId, position, appBean.gameAbbreviation, fromStr);
                }
            }
        });
        // 安装按钮
        getInstallBtn(position).setOnClickListener(new CustomClickListener() {
            @Override
            protected void onViewClick(View view) {
                if (!CommonUtilsInHall.isFastDouleClick()) {
                    // Installs from the download task's save path, so downloadTask must be
                    // non-null whenever the install button can be tapped.
                    PackageUtilsInCommon.installApk(downloadTask.getDownloadSavePath(), appBean.gamePackageName);
                    CardEventUtils.onCardGamePlayClickEvent(cardId, position, appBean.gameAbbreviation, fromStr);
                }
            }
        });
        // 启动按钮
        getPlayBtn(position).setOnClickListener(new CustomClickListener() {

            @Override
            protected void onViewClick(View view) {
                // If the host app needs updating first, a dialog is shown instead of launching the
                // game. This casts mContext to Activity, so the card must be built with an
                // Activity context.
                if (GameUtils.isTcyAppNeedUpdate(mContext, appBean)) {
                    ApiManager.getHallApi().showNeedCheckTcyAppUpdateByEngineDialog((Activity) mContext);
                } else {
                    GameUtils.openGame(mContext, appBean);
                }
                // The click event is sent whether the game opened or the dialog appeared.
                CardEventUtils.onCardGamePlayClickEvent(cardId, position, appBean.gameAbbreviation, fromStr);
            }
        });
        getDownloadBtn(position).setOnClickListener(new CustomClickListener() {

            @Override
            protected void onViewClick(View v) {
                GameUtils.downloadGame(mContext, appBean);
                CardEventUtils.onCardGamePlayClickEvent(cardId, position, appBean.gameAbbreviation, fromStr);
            }
        });
        getUpdateBtn(position).setOnClickListener(new CustomClickListener() {

            @Override
            protected void onViewClick(View view) {
                GameUtils.updateGame(mContext, appBean);
                CardEventUtils.onCardGamePlayClickEvent(cardId, position, appBean.gameAbbreviation, fromStr);
            }
        });
    }

    /**
     * Row view whose height refreshMyGameViewHeight adjusts; it stays null until setConvertView is
     * called.
     */
    protected View convertView;

    public void setConvertView(View convertView) {
        this.convertView = convertView;
    }

    /**
     * 刷新我的游戏列表item的高度
     */
    public void refreshMyGameViewHeight(int height) {
        // Does nothing before setConvertView has been called, or when the row has no layout params
        // yet.
        if (this.convertView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        layoutParams.height = height;
        // Setting the params again is what makes the view lay out with the new height.
        convertView.setLayoutParams(layoutParams);
    }

    public void setFromStr(String fromStr){
        this.fromStr = fromStr;
    }

}
