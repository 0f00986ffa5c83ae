/*
 * Binds a RecyclerView list of games on top of CommonAdapter. For each row, the bind looks up the
 * game's download task by package name, derives a DownloadBtnStatus through
 * GameUtils.getBtnStatus, and lays out the row for that status. The button's listener captures
 * that task and status, so onOperate acts on what the row showed at its last bind and then rebinds
 * the row. Outside code refreshes a row by package name through updateItem. Row taps go to the
 * game detail screen, and the click and download event names are built from fromStr, the position
 * and the game abbreviation.
 */
package com.cymevo.m.hallhomemodule.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.widgets.recyclerview.adapter.CommonAdapter;
import com.cymevo.m.widgets.recyclerview.section.Section;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.basecontent.listener.CustomClickListener;
import com.uc108.mobile.gamelibrary.download.DownloadBtnStatus;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Game list of the find-game pages and the category screen: icon, name, short text, players and
 * size, and one button that downloads, pauses, resumes, installs, updates or opens the game. A
 * tap on the row opens the game detail.
 */
public class NewGameCenterAdapter extends CommonAdapter<AppBean> {

    /**
     * The Activity used to open screens and dialogs and to read strings and colors.
     */
    private Activity mContext;
    /**
     * Prefix of the click and download events, e.g. "gamecenter" gives "gamecenter_3_abc&click".
     */
    private String fromStr;

    public NewGameCenterAdapter(List<AppBean> list, Activity context) {
        // Uses the default event prefix.
        this(list, context, "gamecenter");
    }

    public NewGameCenterAdapter(List<AppBean> list, Activity context, String fromStr) {
        super(list);
        this.mContext = context;
        // A null or empty prefix falls back to "gamecenter".
        this.fromStr = TextUtils.isEmpty(fromStr) ? "gamecenter" : fromStr;
        // Field initializers run before the constructor body, so onItemClickListener is already
        // assigned when it is registered here.
        setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected BaseViewHolder createHolderView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_game_center, parent, false);
        return new GameViewHolder(view);
    }

    /**
     * Rebinds the row of the game whose package name (a download task's id) matches; nothing
     * happens for a game not in the list.
     */
    public void updateItem(String packageName) {
        List<AppBean> list = getDataList();
        if (list == null || packageName == null) {
            return;
        }
        // This is a linear scan that refreshes only the first matching row; a later row with the
        // same package name is left unchanged.
        for (int i = 0; i < list.size(); i++) {
            AppBean appBean = list.get(i);
            if (appBean != null && packageName.equals(appBean.gamePackageName)) {
                ctNotifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Same as updateItem(String); apkIgoreInstall does not change the row, whose state is read
     * again from the game and its download task.
     */
    public void updateItem(String packageName, boolean apkIgoreInstall) {
        updateItem(packageName);
    }

    private Section.OnItemClickListener<AppBean> onItemClickListener = new Section.OnItemClickListener<AppBean>() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, AppBean appBean, int position) {
            // Taps that come too quickly after the previous one, and rows with no game, are
            // ignored.
            if (CommonUtilsInHall.isFastDouleClick() || appBean == null) {
                return;
            }
            // The same string is passed to the detail screen and logged as the event.
            String clickEvent = fromStr + "_" + position + "_" + appBean.gameAbbreviation + "&click";
            ApiManager.getHallApi().showGameDetailActivity(mContext, appBean, false, clickEvent);
            EventUtil.onEvent(clickEvent);
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, AppBean appBean, int position) {
            return false;
        }
    };

    private class GameViewHolder extends BaseViewHolder<AppBean> {
        CtSimpleDraweView ivIcon;
        TextView tvName;
        TextView tvGameDesc;
        TextView tvPlayNum;
        TextView tvSize;
        TextView btnOperate;
        ProgressBar pbDownload;
        TextView tvSpeed;

        GameViewHolder(View itemView) {
            super(itemView);
            ivIcon = (CtSimpleDraweView) itemView.findViewById(R.id.iv_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvGameDesc = (TextView) itemView.findViewById(R.id.game_desc_tv);
            tvPlayNum = (TextView) itemView.findViewById(R.id.play_num_tv);
            tvSize = (TextView) itemView.findViewById(R.id.game_size_tv);
            btnOperate = (TextView) itemView.findViewById(R.id.btn_download);
            pbDownload = (ProgressBar) itemView.findViewById(R.id.pb_download);
            tvSpeed = (TextView) itemView.findViewById(R.id.tv_speed);
        }

        @Override
        public void onBindViewHolder(final AppBean appBean) {
            if (appBean == null) {
                return;
            }
            // The task can be absent; getSpeed and the COMPLETE branch of onOperate both handle a
            // null task.
            final DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
            final DownloadBtnStatus btnStatus = GameUtils.getBtnStatus(appBean, task);
            HallFrescoImageLoader.loadImage(ivIcon, appBean.getClassicInfo().appIcon);
            tvName.setText(appBean.getGameAreaName(GameMode.MODE_CLASSIC));
            tvGameDesc.setText(appBean.getClassicInfo().title);
            tvSize.setText(appBean.gameSize);
            // The size is shown by default; the PAUSE and RESUME states hide it again below.
            tvSize.setVisibility(View.VISIBLE);
            // For example, a startNum of 12345 gives "1.2万" followed by the suffix, and only the
            // "1.2万" part is colored orange.
            if (appBean.startNum > 0) {
                String playNum = getShowPlayNum(appBean.startNum);
                SpannableString spannableString = new SpannableString(playNum + " " + mContext.getString(R.string.playing_suffix));
                spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_orange)),
                        0, playNum.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvPlayNum.setText(spannableString);
                tvPlayNum.setVisibility(View.VISIBLE);
            } else {
                tvPlayNum.setVisibility(View.GONE);
            }
            // These views are reset on every bind because holders are recycled: a holder that
            // showed progress must hide it when rebound in another state.
            pbDownload.setVisibility(View.GONE);
            tvSpeed.setVisibility(View.GONE);
            switch (btnStatus) {
                // Both download states share this layout. PAUSE labels the button "pause" and
                // RESUME labels it "resume", naming the action the tap will take.
                case PAUSE:
                case RESUME:
                    btnOperate.setBackgroundResource(R.drawable.bg_btn_wanwankan);
                    btnOperate.setText(btnStatus == DownloadBtnStatus.PAUSE ? R.string.pause_btn : R.string.resume_btn);
                    pbDownload.setProgress(ApiManager.getHallApi().getProgress(appBean, task));
                    pbDownload.setVisibility(View.VISIBLE);
                    tvSpeed.setText(getSpeed(task));
                    tvSpeed.setVisibility(View.VISIBLE);
                    tvSize.setVisibility(View.GONE);
                    tvPlayNum.setVisibility(View.GONE);
                    break;
                case DOWNLOAD:
                    btnOperate.setBackgroundResource(R.drawable.bg_btn_wanwankan);
                    btnOperate.setText(R.string.download_btn);
                    break;
                case UPDATE:
                    btnOperate.setBackgroundResource(R.drawable.bg_btn_wanwankan);
                    btnOperate.setText(R.string.update_btn);
                    break;
                case COMPLETE:
                    btnOperate.setBackgroundResource(R.drawable.bg_btn_kaishiwan);
                    btnOperate.setText(R.string.install_btn);
                    break;
                // Unlisted statuses also show the open button, but a tap on them only rebinds the
                // row, because onOperate has no action for them.
                case OPEN:
                default:
                    btnOperate.setBackgroundResource(R.drawable.bg_btn_kaishiwan);
                    btnOperate.setText(R.string.open_app_btn);
                    break;
            }
            // This is the position at bind time; the download event and the rebind after a tap
            // both use it.
            final int dataPosition = position;
            btnOperate.setOnClickListener(new CustomClickListener() {
                @Override
                protected void onViewClick(View v) {
                    onOperate(appBean, task, btnStatus, dataPosition);
                }
            });
        }
    }

    /**
     * Acts on the status shown at the last bind.
     */
    private void onOperate(AppBean appBean, DownloadTask task, DownloadBtnStatus btnStatus, int position) {
        // btnStatus and task are the values captured at bind time, so a change since then takes
        // effect only after the row is rebound.
        switch (btnStatus) {
            case PAUSE:
                GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
                break;
            case RESUME:
                GameUtils.resumeGame(mContext, appBean);
                break;
            case DOWNLOAD:
                String downloadEvent = fromStr + "_" + position + "_" + appBean.gameAbbreviation + "&download";
                EventUtil.onEvent(downloadEvent);
                GameUtils.downloadGame(mContext, appBean);
                break;
            case COMPLETE:
                // Without a task there is no saved file path, so nothing is installed.
                if (task != null) {
                    PackageUtilsInCommon.installApk(task.getDownloadSavePath(), appBean.gamePackageName);
                }
                break;
            case UPDATE:
                GameUtils.updateGame(mContext, appBean);
                break;
            case OPEN:
                // If the check reports that an update is needed, a dialog is shown instead of
                // opening the game.
                if (GameUtils.isTcyAppNeedUpdate(mContext, appBean)) {
                    ApiManager.getHallApi().showNeedCheckTcyAppUpdateByEngineDialog(mContext);
                } else {
                    GameUtils.openGame(mContext, appBean);
                }
                break;
            default:
                break;
        }
        // Rebinds the row so the button reflects the new state, using the position captured at
        // bind time.
        ctNotifyItemChanged(position);
    }

    /**
     * 12345 gives "1.2万", 123456789 gives "1.2亿", smaller counts stay as they are.
     */
    private static String getShowPlayNum(long num) {
        // Uses the "0.#" pattern with default rounding, which drops a trailing zero: 20000 gives
        // "2万", and 99999 gives 9.9999, which rounds to "10万". Likewise, 99999999 gives "10000万",
        // because it falls below the 亿 threshold.
        if (num >= 100000000) {
            return new DecimalFormat("0.#").format(num / 100000000d) + "亿";
        }
        if (num >= 10000) {
            return new DecimalFormat("0.#").format(num / 10000d) + "万";
        }
        return String.valueOf(num);
    }

    /**
     * Download speed of the task in KB/s, "" without a task.
     */
    private static String getSpeed(DownloadTask task) {
        if (task == null) {
            return "";
        }
        // Divides the task's speed by 1024 and appends the unit.
        return task.getDownloadSpeed() / 1024 + "KB/s";
    }
}
