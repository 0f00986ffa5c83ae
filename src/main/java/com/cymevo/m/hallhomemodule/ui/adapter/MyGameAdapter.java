/*
 * Runs a grid of the user's games. Each slot shows an icon, a name and download or update
 * progress, and in delete mode it also shows a delete badge and a shaking animation. setDatas pads
 * the list with nulls so it fills rows of three, and the full bind gives each slot one of three
 * layouts: an empty placeholder, the find-games entry (appType 100000) or a real game. The operate
 * mode (MODE_NORMAL or MODE_DEL) is shared state that every bind, click handler and shake animator
 * reads; setOperateMode persists it, tells the OnModeChangedListener and rebinds everything.
 * updateItem posts a payload so that only the progress views are rebound through updateProgress.
 * Click handlers read an operate state code from GameUtils at click time and then open, install,
 * download, pause, resume, update or uninstall the game.
 */
package com.cymevo.m.hallhomemodule.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.ct108.download.util.StringUtil;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.ui.widget.ProgressWheel;
import com.cymevo.m.hallhomemodule.ui.widget.RoundProgressBar;
import com.cymevo.m.hallhomemodule.util.HallhomeConfigManager;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.nineoldandroids.animation.Animator;
import com.uc108.mobile.basecontent.nineoldandroids.animation.ObjectAnimator;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGameAdapter extends RecyclerView.Adapter<MyGameAdapter.MyGameViewHolder> {

    /**
     * Used for inflation, resources, and game launch and download calls; the delete handler also
     * casts it to BaseActivity, so the host Activity must be one.
     */
    private Activity mContext;

    public static final int MODE_NORMAL = 1;
    public static final int MODE_DEL = 2;

    /**
     * Backing slots for the grid; after setDatas its size is a multiple of three, and null entries
     * are empty placeholders. Item ids and click handlers refer to indexes in this list.
     */
    private List<AppBean> mMyGameList = new ArrayList<>();

    /**
     * Read by binds, by click handlers and by the shake animators' repeat listener; change it only
     * through setOperateMode so that the listener callback and a full rebind follow.
     */
    private int operateMode = MODE_NORMAL;

    /**
     * Full-width left bracket; a display name is cut at its first occurrence.
     */
    private final String LEFTBRACKET = "（";
    private OnModeChangedListener onModeChangedListener = null;

    /**
     * Length in milliseconds of one shake pass in delete mode.
     */
    private static final int DURATION_TIME = 275;
    /**
     * Payload for notifyItemChanged in updateItem; its value is never inspected, and any non-empty
     * payload list takes the progress-only bind path.
     */
    private static final String KEY_UPDATE_ITEM = "UPDATE_ITEM";
    private static final int REMAINDER_TWO = 2;
    private static final int REMAINDER_ONE = 1;

    /**
     * Page number of this grid, used with nine slots per page to build a global slot index for
     * analytics; it stays 0 with the one-argument constructor.
     */
    private int mPageIndex;

    /**
     * Only one listener is kept; a later call replaces it, and passing null turns the callbacks
     * off.
     */
    public void setOnModeChangedListener(OnModeChangedListener onModeChangedListener) {
        this.onModeChangedListener = onModeChangedListener;
    }

    /**
     * Host callbacks: onModeChanged runs after each accepted mode change, and hideGametips runs at
     * the start of almost every click in the grid.
     */
    public interface OnModeChangedListener {
        void onModeChanged(int mode);

        void hideGametips();
    }

    /**
     * Replaces the contents rather than the list reference, so mMyGameList is never reassigned.
     * Example: 7 games leave remainder 1, so two nulls are added for 9 slots; 8 games get one null
     * and 6 get none. Passing null makes addAll throw.
     */
    public void setDatas(List<AppBean> gameList) {
        mMyGameList.clear();
        mMyGameList.addAll(gameList);
        if (mMyGameList != null) {
            //补齐为3的倍数，空位用null占位
            int remainder = mMyGameList.size() % 3;
            if (remainder == REMAINDER_ONE) {
                mMyGameList.add(null);
                mMyGameList.add(null);
            } else if (remainder == REMAINDER_TWO) {
                mMyGameList.add(null);
            }
        }
        notifyDataSetChanged();
    }

    public MyGameAdapter(Activity context) {
        mContext = context;
        setHasStableIds(true);
    }

    /**
     * For a grid that is one page of several; pageIndex offsets the analytics slot numbers by 9
     * per page.
     */
    public MyGameAdapter(Activity context,int pageIndex) {
        mContext = context;
        setHasStableIds(true);
        mPageIndex = pageIndex;
    }

    @Override
    public MyGameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyGameViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_game, parent, false));
    }

    /**
     * Does nothing at all while game aggregation is open. Otherwise it persists the mode, informs
     * the listener and rebinds every slot, so delete badges appear or vanish and each game slot
     * gets a new shake animator at the new speed.
     */
    public void setOperateMode(int mode) {
        if (!ApiManager.getGameAggregationApi().isOpenGameAggregation()) {
            HallhomeConfigManager.getinstance().setIntValue("KEY_IS_GAMECARD_OPERATE_MODE", mode);
            operateMode = mode;
            if (onModeChangedListener != null) {
                onModeChangedListener.onModeChanged(operateMode);
            }
            notifyDataSetChanged();
        }
    }

    public int getOperateMode() {
        return operateMode;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow slots, not games: slot 4 keeps id 4 whichever game setDatas puts there, as
        // required by setHasStableIds.
        return position;
    }

    @Override
    public void onBindViewHolder(MyGameViewHolder viewHolder, int position, List<Object> payloads) {
        //有payload时只刷新进度
        if (CollectionUtils.isEmpty(payloads)) {
            onBindViewHolder(viewHolder, position);
        } else {
            final AppBean appBean = mMyGameList.get(position);
            if (appBean != null) {
                viewHolder.progressWheel.setVisibility(View.GONE);
                viewHolder.roundProgressRL.setVisibility(View.GONE);
                viewHolder.updateTipView.setVisibility(View.INVISIBLE);
                updateProgress(viewHolder, position, appBean);
            }
        }
    }

    @Override
    public void onBindViewHolder(final MyGameViewHolder viewHolder, final int position) {
        // Leaves the holder untouched for positions past the end of the list.
        if (mMyGameList == null || mMyGameList.size() <= position) {
            return;
        }
        final AppBean appBean = mMyGameList.get(position);
        try {
            // Placeholder slot: every child view is hidden, and a tap on the empty cell only
            // leaves delete mode and hides tips. It returns before the shake step, so no new
            // animator is made for it.
            if (appBean == null) {
                viewHolder.gameDelView.setVisibility(View.GONE);
                viewHolder.progressWheel.setVisibility(View.GONE);
                viewHolder.ivIcon.setVisibility(View.INVISIBLE);
                viewHolder.roundProgressRL.setVisibility(View.GONE);
                viewHolder.updateTipView.setVisibility(View.INVISIBLE);
                viewHolder.addGameView.setVisibility(View.GONE);
                viewHolder.nameTV.setVisibility(View.GONE);
                viewHolder.downloadTipsIV.setVisibility(View.GONE);
                viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (operateMode == MODE_DEL) {
                            setOperateMode(MODE_NORMAL);
                        }
                        if (onModeChangedListener != null) {
                            onModeChangedListener.hideGametips();
                        }
                    }
                });
                return;
            } else if (appBean.appType == 100000) {//找游戏入口
                // Entry slot: only the name and the add icon are shown, and the add icon carries
                // the click.
                viewHolder.gameDelView.setVisibility(View.GONE);
                viewHolder.progressWheel.setVisibility(View.GONE);
                viewHolder.ivIcon.setVisibility(View.INVISIBLE);
                viewHolder.roundProgressRL.setVisibility(View.GONE);
                viewHolder.updateTipView.setVisibility(View.INVISIBLE);
                viewHolder.nameTV.setVisibility(View.VISIBLE);
                viewHolder.addGameView.setVisibility(View.VISIBLE);
                viewHolder.downloadTipsIV.setVisibility(View.GONE);
                viewHolder.nameTV.setText("找游戏");
                viewHolder.addGameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Goes through setOperateMode first, so delete mode is dropped before the
                        // hall screen opens.
                        setOperateMode(MODE_NORMAL);
                        ApiManager.getHallApi().showHallhomeActivity(mContext, "Fyxk", true);
                        EventUtil.onEvent("homepage_mygame_find_click");
                        if (onModeChangedListener != null) {
                            onModeChangedListener.hideGametips();
                        }
                    }
                });
            } else {
                // A new animator replaces the old one on every bind. Its speed depends on the mode at bind time.
                showShakeAnim(viewHolder.shakeView);
                viewHolder.nameTV.setVisibility(View.VISIBLE);
                viewHolder.ivIcon.setVisibility(View.VISIBLE);
                viewHolder.addGameView.setVisibility(View.GONE);
                viewHolder.progressWheel.setVisibility(View.GONE);
                viewHolder.roundProgressRL.setVisibility(View.GONE);
                viewHolder.updateTipView.setVisibility(View.INVISIBLE);
                // Long press toggles between normal and delete mode. It is set only when game
                // aggregation is off, which is also the only case in which setOperateMode accepts
                // a change.
                if (!ApiManager.getGameAggregationApi().isOpenGameAggregation()) {
                    viewHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (onModeChangedListener != null) {
                                onModeChangedListener.hideGametips();
                            }
                            // Reads the slot again at press time, so a slot that now holds a
                            // placeholder or the find-games entry doesn't toggle the mode.
                            AppBean temp = mMyGameList.get(position);
                            if (temp != null && temp.appType != 100000) {
                                if (operateMode == MODE_NORMAL) {
                                    setOperateMode(MODE_DEL);
                                } else {
                                    setOperateMode(MODE_NORMAL);
                                }
                            }
                            return true;
                        }
                    });
                    // A long press on the progress overlay toggles the mode the same way without
                    // re-checking the slot, and it logs an event only when entering delete mode.
                    viewHolder.roundProgressRL.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (onModeChangedListener != null) {
                                onModeChangedListener.hideGametips();
                            }
                            if (operateMode == MODE_NORMAL) {
                                EventUtil.onEvent("homepage_enter_delmode_click");
                                setOperateMode(MODE_DEL);
                            } else {
                                setOperateMode(MODE_NORMAL);
                            }
                            return true;
                        }
                    });
                }
                viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onModeChangedListener != null) {
                            onModeChangedListener.hideGametips();
                        }
                        // A tap on a real game always returns to normal mode before acting, so a
                        // tap in delete mode both exits the mode and goes on to launch or
                        // download.
                        AppBean temp = mMyGameList.get(position);
                        if (temp != null && temp.appType != 100000) {
                            setOperateMode(MODE_NORMAL);
                        } else {
                            return;
                        }

                        // Fast repeat taps are dropped after the mode change but before any game
                        // action.
                        if (CommonUtilsInHall.isFastDouleClick()) {
                            return;
                        }

                        DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
                        boolean isInstalled = GameUtils.isGameInstalled(appBean);
                        boolean needUpdate = GameUtils.isGameNeedUpdate(appBean);
                        // Builds the analytics source tag. Example: mPageIndex 1, position 2 and
                        // abbreviation xyz give global slot 2 + 1 * 9 = 11 and the tag
                        // gamecollection_position11_xyz.
                        final int PAGE_MAX =9;
                        String fromStr = "gamecollection_positionID_abbr".replace("positionID", "position" + (position + mPageIndex * PAGE_MAX));
                        fromStr = fromStr.replace("abbr",appBean.gameAbbreviation);
                        // Installed games: if the hall itself needs an update, a dialog is shown
                        // instead. A game without an update opens, and a successful open (result
                        // 1) rebinds the grid. A game with an update goes to dealUpgrade only when
                        // its state is 8 or a download task already exists; otherwise it opens as
                        // it is.
                        if (isInstalled) {
                            if (GameUtils.isTcyAppNeedUpdate(mContext, appBean)) {
                                ApiManager.getHallApi().showNeedCheckTcyAppUpdateByEngineDialog(mContext);
                            } else {
                                if (!needUpdate) {
                                    if (GameUtils.openGame(mContext, appBean) == 1) {
                                        notifyDataSetChanged();
                                    }
                                } else {
                                    int operate = GameUtils.getOperateState(task, appBean);
                                    if (operate == 8 || task != null) {
                                        dealUpgrade(appBean, operate, task, needUpdate);
                                    } else {
                                        if (GameUtils.openGame(mContext, appBean) == 1) {
                                            notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        } else {
                            // Not installed: downloadGame picks install, download, pause or resume
                            // and passes the source tag on.
                            downloadGame(task, appBean,fromStr);
                        }
                        // The click event name depends on aggregation: either the slot-based tag
                        // plus _click, or the per-game homepage event with the abbreviation in
                        // place of gamecode.
                        if(ApiManager.getGameAggregationApi().isOpenGameAggregation()){
                            EventUtil.onEvent(fromStr + "_click");
                        }else{
                            EventUtil.onEvent("homepage_mygame&gamecode&click".replace("gamecode", appBean.gameAbbreviation));
                        }
                    }
                });

                // The delete badge shows on every real game slot in delete mode and is hidden
                // otherwise.
                if (operateMode == MODE_DEL) {
                    viewHolder.gameDelView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.gameDelView.setVisibility(View.GONE);
                }
                // Deleting depends on install state: plugin games are uninstalled asynchronously
                // behind a progress dialog, other installed games go through unInstallGame, and
                // games that are not installed lose their download task.
                viewHolder.gameDelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onModeChangedListener != null) {
                            onModeChangedListener.hideGametips();
                        }
                        if (appBean == null) {
                            return;
                        }
                        EventUtil.onEvent("homepage_mygame_del_click");
                        if (GameUtils.isGameInstalled(appBean)) {
                            // The cast to BaseActivity here and in the callback requires the host
                            // Activity to be a BaseActivity.
                            if (GameUtils.isPluginGameInstalled(appBean.gamePackageName)) {
                                ((BaseActivity) mContext).showProgressDialog("卸载中...");
                                GameUtils.uninstallPluginGameAsync(mContext, appBean, new GameUtils.UninstallPluginGameListener() {
                                    @Override
                                    public void onCompleted(boolean success) {
                                        // Any exception from dismissing the dialog is printed and
                                        // ignored, so it doesn't escape the uninstall callback.
                                        try {
                                            ((BaseActivity) mContext).dismissProgressDialog();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                GameUtils.unInstallGame(appBean);
                            }
                        } else {
                            //未安装时取消下载任务
                            GameDownloadManager.getInstance().cancelDownload(appBean.gamePackageName);
                        }
                    }
                });

                // Strips the R.string.tcy text from the classic-mode area name, then keeps only
                // the part before the first full-width bracket; for example Foo（Bar） becomes Foo.
                // Names without the bracket are shown whole.
                String modifiedName = appBean.
                        getGameAreaName(GameMode.MODE_CLASSIC, false).
                        replace(mContext.getApplicationContext().getResources().getString(R.string.tcy), "");
                if (modifiedName.indexOf(LEFTBRACKET) != -1) {
                    modifiedName = modifiedName.substring(0, modifiedName.indexOf(LEFTBRACKET));
                }
                viewHolder.nameTV.setText(modifiedName);
                // Prefers the icon from the classic info and falls back to a URL the hall API
                // builds from the abbreviation.
                if (!StringUtil.isEmpty(appBean.getClassicInfo().appIcon)){
                    HallFrescoImageLoader.loadImage(viewHolder.ivIcon, appBean.getClassicInfo().appIcon);
                }else{
                    HallFrescoImageLoader.loadImage(viewHolder.ivIcon, ApiManager.getHallApi().getIconUrl(appBean.gameAbbreviation));
                }
                // The download tip shows only for installed games whose package name maps to 1 in
                // GameLibraryConfigManager.
                if (GameUtils.isGameInstalled(appBean)) {
                    if (GameLibraryConfigManager.getInstance().getIntValue(appBean.gamePackageName) == 1) {
                        viewHolder.downloadTipsIV.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.downloadTipsIV.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.downloadTipsIV.setVisibility(View.GONE);
                }
                updateProgress(viewHolder, position, appBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows download or update progress over the icon. The caller hides these views first, so this
     * method only ever turns them on. A bind by payload hides them first as well.
     */
    private void updateProgress(final MyGameViewHolder viewHolder, final int position, final AppBean appBean) {
        if (mMyGameList == null || mMyGameList.size() <= position) {
            return;
        }
        try {
            boolean isInstalled = GameUtils.isGameInstalled(appBean);
            boolean needUpdate = GameUtils.isGameNeedUpdate(appBean);
            if (!isInstalled) {//如果游戏是未安装状态，就获取游戏的下载状态
                DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
                if (task != null) {//已存在下载任务
                    viewHolder.roundProgressBar.setTag(appBean.gamePackageName);
                    viewHolder.progressWheel.setVisibility(View.VISIBLE);
                    viewHolder.roundProgressRL.setVisibility(View.VISIBLE);
                    viewHolder.roundProgressBar.setProgress(ApiManager.getHallApi().getProgress(appBean, task));
                    // State codes map to bar status as follows: 4 and 32 give status 1, 16 gives 3
                    // and 64 gives 4. Any other code leaves the bar at whatever status the
                    // recycled holder last had.
                    int operate = GameUtils.getOperateState(task, appBean);
                    if (operate == 4) {
                        viewHolder.roundProgressBar.setStatus(1);
                    }
                    if (operate == 16) {
                        viewHolder.roundProgressBar.setStatus(3);
                    }
                    if (operate == 32) {
                        viewHolder.roundProgressBar.setStatus(1);
                    }
                    if (operate == 64) {//下载完成，待安装
                        viewHolder.roundProgressBar.setStatus(4);
                    }
                    // The click re-reads the task and state at click time, because they may have
                    // changed since the bind.
                    viewHolder.roundProgressRL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onModeChangedListener != null) {
                                onModeChangedListener.hideGametips();
                            }
                            setOperateMode(MODE_NORMAL);
                            if (CommonUtilsInHall.isFastDouleClick()) {
                                return;
                            }

                            DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
                            int operate = GameUtils.getOperateState(task, appBean);
                            // State 64 installs from the task's save path and id. With no network
                            // a toast is shown; otherwise 4 starts, 16 pauses and 32 resumes the
                            // download. The bar is set to 3, 2 or 3 straight away instead of
                            // waiting for the next progress refresh.
                            if (operate == 64) {
                                PackageUtilsInCommon.installApk(task.getDownloadSavePath(), task.getId());
                            }
                            if (!NetUtils.hasNetWork()) {
                                ToastUtils.showToastNoRepeat("当前无网络，请检查网络设置");
                            } else {
                                if (operate == 4) {
                                    GameDownloadManager.getInstance().startDownload(appBean.gamePackageName, appBean);
                                    viewHolder.roundProgressBar.setStatus(3);
                                }
                                if (operate == 16) {
                                    GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
                                    viewHolder.roundProgressBar.setStatus(2);
                                }
                                if (operate == 32) {
                                    GameDownloadManager.getInstance().resumeDownload(appBean.gamePackageName, appBean);
                                    viewHolder.roundProgressBar.setStatus(3);
                                }
                            }
                        }
                    });
                }
            } else {//如果游戏是已安装状态，就获取游戏的更新状态
                // For installed games, progress shows only while an update is pending. Without a
                // task the state is still read, with a null task passed in.
                if (isInstalled && needUpdate) {
                    DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
                    if (task != null) {
                        viewHolder.roundProgressBar.setTag(appBean.gamePackageName);
                        viewHolder.roundProgressBar.setProgress(ApiManager.getHallApi().getProgress(appBean, task));
                    }
                    // Mapping here: 4 and 32 give status 1, 16 gives 3, 64 shows status 4 only for
                    // appType 1, and 8 with an update pending shows the update tip with the
                    // overlay hidden.
                    int operate = GameUtils.getOperateState(task, appBean);
                    if (operate == 4) {
                        viewHolder.progressWheel.setVisibility(View.VISIBLE);
                        viewHolder.roundProgressRL.setVisibility(View.VISIBLE);
                        viewHolder.roundProgressBar.setStatus(1);
                    } else if (operate == 16) {
                        viewHolder.progressWheel.setVisibility(View.VISIBLE);
                        viewHolder.roundProgressRL.setVisibility(View.VISIBLE);
                        viewHolder.roundProgressBar.setStatus(3);
                    } else if (operate == 32) {
                        viewHolder.progressWheel.setVisibility(View.VISIBLE);
                        viewHolder.roundProgressRL.setVisibility(View.VISIBLE);
                        viewHolder.roundProgressBar.setStatus(1);
                    } else if (operate == 64) {
                        if (appBean.appType == 1) {
                            viewHolder.progressWheel.setVisibility(View.VISIBLE);
                            viewHolder.roundProgressRL.setVisibility(View.VISIBLE);
                            viewHolder.roundProgressBar.setStatus(4);
                        }
                    } else if (operate == 8 && GameUtils.isGameNeedUpdate(appBean)) {
                        //当前游戏可更新
                        viewHolder.progressWheel.setVisibility(View.GONE);
                        viewHolder.roundProgressRL.setVisibility(View.GONE);
                        viewHolder.updateTipView.setVisibility(View.VISIBLE);
                    }
                    // Set for every state, even when the overlay stays hidden. On click it
                    // re-reads the state: 64 installs, 8 updates, 4 downloads, 16 pauses and 32
                    // resumes, and this path checks no network.
                    viewHolder.roundProgressRL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onModeChangedListener != null) {
                                onModeChangedListener.hideGametips();
                            }
                            setOperateMode(MODE_NORMAL);
                            if (CommonUtilsInHall.isFastDouleClick()) {
                                return;
                            }

                            DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
                            int operate = GameUtils.getOperateState(task, appBean);
                            if (operate == 64) {
                                PackageUtilsInCommon.installApk(task.getDownloadSavePath(), task.getId());
                            } else if (operate == 8) {//更新
                                GameUtils.updateGame(mContext, appBean);
                            } else if (operate == 4) {
                                GameUtils.downloadGame(mContext, appBean);
                            } else if (operate == 16) {
                                GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
                            } else if (operate == 32) {
                                GameUtils.resumeGame(mContext, appBean);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts shake-animation starts for the debug log only.
     */
    private int icount = 0;

    /**
     * One animator per shake view. Because holders are recycled, a view's entry is replaced and
     * the old animator cancelled on each rebind.
     */
    private final Map<View, ObjectAnimator> mShakeAnims = new HashMap<>();

    /**
     * Rocks the view through 0, 4, 0, -4 and 0 degrees, repeating in reverse mode (2) for
     * Integer.MAX_VALUE cycles.
     */
    private void showShakeAnim(View view) {
        LogUtil.d("thmshowShakeAnim count = " + (icount++));
        final ObjectAnimator anim = ObjectAnimator.ofFloat(view, "rotation", 0, 4, 0, -4, 0);
        ObjectAnimator oldAnim = mShakeAnims.put(view, anim);
        if (oldAnim != null) {
            oldAnim.cancel();
        }
        anim.setDuration(DURATION_TIME);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setRepeatCount(Integer.MAX_VALUE);
        anim.setRepeatMode(2);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            // Rechecks the mode at each repeat. In normal mode the duration becomes
            // Long.MAX_VALUE, so the rotation barely leaves 0 and the view looks still; in delete
            // mode one pass takes 275 ms. Once slowed, a repeat never comes in practice, so
            // speeding up again depends on setOperateMode rebinding the slot and creating a fresh
            // animator.
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (operateMode == MODE_NORMAL) {
                    anim.setDuration(Long.MAX_VALUE);
                } else if (operateMode == MODE_DEL) {
                    anim.setDuration(DURATION_TIME);
                }
            }
        });
        if (operateMode == MODE_DEL) {
            anim.setDuration(DURATION_TIME);
        } else {
            anim.setDuration(Long.MAX_VALUE);
        }
        anim.start();
    }

    /**
     * Handles taps on games that aren't installed, using the task found at click time. State 64
     * installs from the task's file. Without network a toast is shown; otherwise 4 starts a
     * download tagged with fromStr, 16 pauses and 32 resumes.
     */
    private void downloadGame(DownloadTask task, AppBean appBean,String fromStr) {
        int operate = GameUtils.getOperateState(task, appBean);
        if (operate == 64) {
            PackageUtilsInCommon.installApk(task.getDownloadSavePath(), task.getId());
        }
        if (!NetUtils.hasNetWork()) {
            ToastUtils.showToastNoRepeat("当前无网络，请检查网络设置");
        } else {
            if (operate == 4) {
                GameUtils.downloadGame(mContext, appBean, null,fromStr);
            }
            if (operate == 16) {
                GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
            }
            if (operate == 32) {
                GameUtils.resumeGame(mContext, appBean);
            }
        }
    }

    @Override
    public int getItemCount() {

        return mMyGameList == null ? 0 : mMyGameList.size();
    }

    /**
     * Inner class because it reads mContext to colour names white under game aggregation.
     */
    public class MyGameViewHolder extends RecyclerView.ViewHolder {
        CtSimpleDraweView ivIcon;
        TextView nameTV;
        ImageView downloadTipsIV;
        RoundProgressBar roundProgressBar;
        View updateTipView;
        RelativeLayout rootView;
        ProgressWheel progressWheel;
        View gameDelView;
        View addGameView;
        RelativeLayout roundProgressRL;
        View shakeView;

        public MyGameViewHolder(View itemView) {
            super(itemView);
            ivIcon = (CtSimpleDraweView) itemView.findViewById(R.id.iv_icon);
            nameTV = (TextView) itemView.findViewById(R.id.tv_name);
            downloadTipsIV = (ImageView) itemView.findViewById(R.id.iv_download_tips);
            // Aggregation is read once per holder, so the name colour is fixed for the life of the
            // holder.
            if (ApiManager.getGameAggregationApi().isOpenGameAggregation()) {
                nameTV.setTextColor(mContext.getResources().getColor(R.color.color_white));
            }
            roundProgressBar = (RoundProgressBar) itemView.findViewById(R.id.round_progress_bar);
            updateTipView = itemView.findViewById(R.id.game_update_tip_iv);
            rootView = (RelativeLayout) itemView.findViewById(R.id.root_view_click);
            progressWheel = (ProgressWheel) itemView.findViewById(R.id.progresswheel);
            gameDelView = itemView.findViewById(R.id.game_del_iv);
            addGameView = itemView.findViewById(R.id.add_game_iv);
            roundProgressRL = (RelativeLayout) itemView.findViewById(R.id.rl_round_progress);
            shakeView = itemView.findViewById(R.id.rl_shake);
        }
    }

    /**
     * Reached from the root click only for installed games with an update pending, so needUpdate
     * is true there. For appType 2, state 64 opens the game and counts a launch when openGame
     * returns 1, and states 8, 4, 16 and 32 update, download, pause or resume. For other types, 64
     * installs the task's file when needUpdate is true and opens the game otherwise, and then the
     * same 8, 4, 16 and 32 chain runs.
     */
    private void dealUpgrade(AppBean appBean, int operate, DownloadTask task, boolean needUpdate) {
        if (appBean.appType == 2) {
            if (operate != 8 && operate == 64) {
                if (GameUtils.openGame(mContext, appBean) == 1) {
                    appBean.launchCount++;
                }
            } else if (operate == 8) {//更新
                GameUtils.updateGame(mContext, appBean);
            } else if (operate == 4) {
                GameUtils.downloadGame(mContext, appBean);
            } else if (operate == 16) {
                GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
            } else if (operate == 32) {
                GameUtils.resumeGame(mContext, appBean);
            }
        } else {
            if (operate == 64) {
                if (needUpdate) {
                    PackageUtilsInCommon.installApk(task.getDownloadSavePath(), task.getId());
                } else {
                    GameUtils.openGame(mContext, appBean);
                }
            }
            if (operate == 8) {//更新
                GameUtils.updateGame(mContext, appBean);
            } else if (operate == 4) {
                GameUtils.downloadGame(mContext, appBean);
            } else if (operate == 16) {
                GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
            } else if (operate == 32) {
                GameUtils.resumeGame(mContext, appBean);
            }
        }
    }

    /**
     * Finds the first slot whose game has the given package name and posts KEY_UPDATE_ITEM, so
     * only that slot's progress views rebind. If nothing matches, nothing is posted. A null slot
     * met during the search throws, and the exception is caught and printed; padding from setDatas
     * sits at the end, so it is reached only after every game has failed to match.
     */
    public void updateItem(String packagename) {
        try {
            int position = 0;
            for (; position < mMyGameList.size(); position++) {
                if (mMyGameList.get(position).gamePackageName.equals(packagename)) {
                    break;
                }
            }
            if (position < mMyGameList.size()) {
                notifyItemChanged(position, KEY_UPDATE_ITEM);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
