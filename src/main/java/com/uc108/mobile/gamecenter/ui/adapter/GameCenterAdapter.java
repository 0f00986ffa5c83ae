/*
 * Binds a list of AppBean games to the rows of a ListView that has one extra row ahead of the
 * adapter's items, so adapter index i sits at list position i+1. getView inflates or reuses a row
 * and keeps its views in a ViewHolder tag. setViewHolder fills that holder from the bean plus the
 * GameDownloadManager task for its package. updateItem redraws a single visible row in place when
 * download or install state changes, without calling notifyDataSetChanged. Row clicks and the
 * action button open details, download, pause, resume, install, open or update, and the click and
 * download paths log an event tag built from fromCategoryStr.
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.UIHelper;
import com.uc108.mobile.gamecenter.ui.fragment.GameCenterFragment;
import com.uc108.mobile.gamecenter.util.CommonUtil;
import com.uc108.mobile.gamecenter.util.PackageUtils;
import com.uc108.mobile.gamecenter.util.TcyUpdateUtil;
import com.uc108.mobile.gamecenter.widget.NotFastDouleClickListener;
import com.uc108.mobile.gamelibrary.download.DownloadBtnStatus;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.ArrayList;
import java.util.List;

public class GameCenterAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private Activity mContext;
    private List<AppBean> mAppBeans = new ArrayList<AppBean>();
    private ListView mListView;
    /**
     * Told which icon view started a download so the listener can react to it; it may stay null,
     * and download checks for that before calling it.
     */
    private GameCenterFragment.GameCenterListener gameCenterDownloadClickListener;
    /**
     * Prefix of every analytics tag; setGameAdapterFromType(2) gives "game_category_2_parent". It
     * stays null until that call, and string concatenation then writes "null" into the tags.
     */
    public String fromCategoryStr;

    public GameCenterAdapter(Activity context, ListView listView){
        mContext = context;
        mListView = listView;
    }

    public void setGameAdapterFromType(int fromPostion) {
        fromCategoryStr = "game_category_" + fromPostion + "_parent";
    }

    public void setOnDownloadClickListener(GameCenterFragment.GameCenterListener listener) {
        this.gameCenterDownloadClickListener = listener;
    }

    /**
     * Keeps the caller's list itself, not a copy, so updateItem(AppBean) later writes into that
     * same list object.
     */
    public void setAppBeans(List<AppBean> appBeans) {
        mAppBeans = appBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAppBeans.size();
    }

    @Override
    public AppBean getItem(int position) {
        // Returns null instead of throwing for an index past the end, and setViewHolder treats
        // null as nothing to draw.
        return CollectionUtils.isNotEmpty(mAppBeans) && position < mAppBeans.size() ? mAppBeans.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; updateItem finds rows by package name instead.
        return 0;
    }

    /**
     * Stores the new bean for any matching row; only a visible row is redrawn now. An unknown
     * package leaves position at size(), and the size check rejects it.
     */
    public void updateItem(AppBean appBean) {
        if (!CollectionUtils.isEmpty(mAppBeans)) {
            int position = 0;
            while (position < mAppBeans.size() && !mAppBeans.get(position).gamePackageName.equals(appBean.gamePackageName)) {
                position++;
            }
            if (position < mAppBeans.size()) {
                mAppBeans.set(position, appBean);
                updateItem(appBean.gamePackageName);
            }
        }
    }

    /**
     * Finds the first row whose package matches, then redraws it through its cached ViewHolder
     * only if that row is on screen. Because of the extra leading row, adapter index i maps to
     * child i+1-first: with first visible 3 and i = 5, child 3 is used. When i equals the last
     * visible position, the child index equals the child count, so getChildAt gives null and
     * nothing is drawn. Any exception is printed and swallowed.
     */
    public void updateItem(String packagename) {

        try {
            int position = 0;
            while (position < mAppBeans.size() && !mAppBeans.get(position).gamePackageName.equals(packagename)) {
                position++;
            }
            if (position >= mListView.getFirstVisiblePosition() - 1 && position <= mListView.getLastVisiblePosition() && position < mAppBeans.size()) {
                View convertView = mListView.getChildAt(position + 1 - mListView.getFirstVisiblePosition());
                if (convertView != null && convertView.getTag() != null) {
                    ViewHolder viewHolder = (ViewHolder) convertView.getTag();
                    setViewHolder(viewHolder, mAppBeans.get(position), position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder viewHolder = null;
            // A fresh row is inflated and its child views are looked up once, while a recycled row
            // brings its ViewHolder back through its tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_game_center, parent, false);
                viewHolder.ivIcon = (CtSimpleDraweView) convertView.findViewById(R.id.iv_icon);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tvGameDesc = (TextView) convertView.findViewById(R.id.game_desc_tv);
                viewHolder.gamePlayNumTV = (TextView) convertView.findViewById(R.id.play_num_tv);
                viewHolder.tvSize = (TextView) convertView.findViewById(R.id.game_size_tv);

                viewHolder.btnOperate = (TextView) convertView.findViewById(R.id.btn_download);
                viewHolder.pbDownload = (ProgressBar) convertView.findViewById(R.id.pb_download);
                viewHolder.tvSpeed = (TextView) convertView.findViewById(R.id.tv_speed);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // getItem may return null here, and in that case setViewHolder leaves the row as it
            // was.
            AppBean bean = getItem(position);
            setViewHolder(viewHolder, bean, position);
        } catch (Exception e) {
            // Any failure is printed and the row is returned as far as it got, which is null if
            // inflation itself failed.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * The task lookup by package name may find no task, and GameUtils.getBtnStatus derives the
     * state from bean and task together. The download layout must run after the info layout,
     * because PAUSE and RESUME hide the play-count view that updateAppInfoLayout may have just
     * shown.
     */
    public void setViewHolder(ViewHolder viewHolder, AppBean appBean, final int position) {
        if (viewHolder == null || appBean == null) {
            return;
        }
        DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
        DownloadBtnStatus btnStatus = GameUtils.getBtnStatus(appBean, task);
        setListener(viewHolder, appBean, task, btnStatus, position);
        updateAppInfoLayout(viewHolder, appBean, task, btnStatus, position);
        updateDownloadLayout(viewHolder, appBean, task, btnStatus, position);
    }

    private void setListener(final ViewHolder viewHolder, final AppBean appBean, final DownloadTask task, final DownloadBtnStatus btnStatus, final int position) {
        // Status and task are captured at bind time, so a click acts on the state shown when the
        // row was last drawn until setViewHolder runs again for it.
        viewHolder.btnOperate.setOnClickListener(new NotFastDouleClickListener() {
            @Override
            public void onClick(View v) {
                switch (btnStatus) {
                    case PAUSE:
                        GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
                        break;
                    case RESUME:
                        GameUtils.resumeGame(mContext, appBean);
                        break;
                    case DOWNLOAD:
                        download(viewHolder, appBean, position);
                        break;
                    case COMPLETE:
                        // Installs from the finished task's save path, so this branch needs a
                        // non-null task whenever the status is COMPLETE.
                        PackageUtils.installApk(mContext, task.getDownloadSavePath(), appBean.gamePackageName);
                        break;
                    case OPEN:
                        open(appBean);
                        break;
                    case UPDATE:
                        GameUtils.updateGame(mContext, appBean);
                        break;

                }
            }
        });
    }

    private void updateAppInfoLayout(final ViewHolder viewHolder, AppBean appBean, DownloadTask task, DownloadBtnStatus btnStatus, int position) {
        HallFrescoImageLoader.loadImage(viewHolder.ivIcon, appBean.getClassicInfo().appIcon);
        viewHolder.tvName.setText(appBean.getGameAreaName(GameMode.MODE_CLASSIC));
        viewHolder.tvGameDesc.setText(appBean.getClassicInfo().title);
        viewHolder.tvSize.setText(appBean.gameSize);
        if (appBean.startNum != 0) {//在玩人数
            viewHolder.gamePlayNumTV.setVisibility(View.VISIBLE);
            // Only the number is colored: the span covers 0 to playNum.length(), and the suffix
            // after it keeps the default color.
            String playNum = CommonUtil.getShowPlayNum(appBean.startNum);
            SpannableString spannableString = new SpannableString(playNum + " 在玩");
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_orange)), 0, playNum.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.gamePlayNumTV.setText(spannableString);
        } else {
            viewHolder.gamePlayNumTV.setVisibility(View.GONE);
        }
    }

    private void updateDownloadLayout(ViewHolder viewHolder, AppBean appBean, DownloadTask task, DownloadBtnStatus btnStatus, int position) {
        // A recycled row may still show a previous download, so progress, speed and size are reset
        // before the switch. Only PAUSE and RESUME turn progress and speed back on and hide size
        // and play count.
        viewHolder.pbDownload.setVisibility(View.GONE);
        viewHolder.tvSpeed.setVisibility(View.GONE);
        viewHolder.tvSize.setVisibility(View.VISIBLE);
        switch (btnStatus) {
            case PAUSE:
                viewHolder.btnOperate.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_btn_wanwankan));
                viewHolder.btnOperate.setText(R.string.pause_btn);
                viewHolder.pbDownload.setProgress(CommonUtil.getProgress(appBean, task));
                viewHolder.pbDownload.setVisibility(View.VISIBLE);
                viewHolder.tvSpeed.setVisibility(View.VISIBLE);
                viewHolder.tvSpeed.setText(CommonUtil.generateSpeed(task));
                viewHolder.tvSize.setVisibility(View.GONE);
                viewHolder.gamePlayNumTV.setVisibility(View.GONE);
                break;
            case DOWNLOAD:
                viewHolder.btnOperate.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_btn_wanwankan));
                viewHolder.btnOperate.setText(R.string.download_btn);
                break;
            case OPEN:
                viewHolder.btnOperate.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_btn_kaishiwan));
                viewHolder.btnOperate.setText(R.string.open_app_btn);
                break;
            case UPDATE:
                viewHolder.btnOperate.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_btn_wanwankan));
                viewHolder.btnOperate.setText(R.string.update_btn);
                break;
            case RESUME:
                viewHolder.btnOperate.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_btn_wanwankan));
                viewHolder.btnOperate.setText(R.string.resume_btn);
                viewHolder.pbDownload.setProgress(CommonUtil.getProgress(appBean, task));
                viewHolder.pbDownload.setVisibility(View.VISIBLE);
                viewHolder.tvSpeed.setVisibility(View.VISIBLE);
                viewHolder.tvSize.setVisibility(View.GONE);
                viewHolder.gamePlayNumTV.setVisibility(View.GONE);
                viewHolder.tvSpeed.setText(CommonUtil.generateSpeed(task));
                break;
            case COMPLETE:
                viewHolder.btnOperate.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_btn_kaishiwan));
                viewHolder.btnOperate.setText(R.string.install_btn);
                break;
        }
    }

    private void open(AppBean appBean) {
        // When GameUtils.isTcyAppNeedUpdate is true, a dialog is shown instead of launching the
        // game.
        if (GameUtils.isTcyAppNeedUpdate(mContext, appBean)) {
            TcyUpdateUtil.showNeedCheckTcyAppUpdateByEngineDialog(mContext);
        } else {
            GameUtils.openGame(mContext, appBean);
        }
    }

    private void download(final ViewHolder viewHolder, AppBean appBean, int postion) {
        // For example, fromCategoryStr "game_category_2_parent", index 4 and abbreviation "abc"
        // give "game_category_2_parent_4_abc&download". The same string is passed to
        // GameUtils.downloadGame and logged when the download click callback fires.
        String gameCateGoryTopic = fromCategoryStr + "_" + postion + "_" + appBean.gameAbbreviation;
        final String gameGategoryDownloadEvent = gameCateGoryTopic + "&download";
        GameUtils.downloadGame(mContext, appBean, new GameUtils.DownloadBtnListenr() {
            @Override
            public void onDownloadClick() {
                // Logged inside the callback rather than before downloadGame, so the event follows
                // whatever GameUtils reports as a download click.
                EventUtil.onEvent(gameGategoryDownloadEvent);
                if (gameCenterDownloadClickListener != null) {
                    gameCenterDownloadClickListener.onDownloadClick(viewHolder.ivIcon);
                }
            }

            @Override
            public void onDownloadCancel() {

            }
        }, gameGategoryDownloadEvent);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List position 0 is the leading extra row, not an adapter item, so it is ignored, as are
        // taps that CommonUtilsInHall reports as a fast double click.
        if (CommonUtilsInHall.isFastDouleClick() || position == 0) {
            return;
        }
        // Shifts by one to get the adapter index: tapping list position 3 opens item 2 and logs a
        // tag ending in "_2_" plus the abbreviation and "&click".
        AppBean appBean = getItem(position - 1);
        if (appBean != null) {
            String gameCategoryTopic = fromCategoryStr + "_" + (position - 1) + "_" + appBean.gameAbbreviation;
            String gameCategoryItemClickEvent = gameCategoryTopic + "&click";
            UIHelper.showGameDetailActivity(mContext, appBean, false, gameCategoryItemClickEvent);
            EventUtil.onEvent(gameCategoryItemClickEvent);
        }
    }

    /**
     * Caches a row's child views in its tag so getView and updateItem skip repeated findViewById
     * calls.
     */
    class ViewHolder {
        CtSimpleDraweView ivIcon;
        TextView tvName;
        TextView btnOperate;
        ProgressBar pbDownload;
        TextView tvSpeed;
        TextView tvGameDesc;
        TextView gamePlayNumTV;
        TextView tvSize;
    }

}
