package com.uc108.mobile.gamecenter.ui.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.UIHelper;
import com.uc108.mobile.gamecenter.util.CommonUtil;
import com.uc108.mobile.gamecenter.util.PackageUtils;
import com.uc108.mobile.gamecenter.util.TcyUpdateUtil;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the list of games a friend plays (FriendGameListActivity) and also its item click
 * listener. Each row shows the game with the button of its download state. It keeps the ListView so
 * that one row can be refreshed in place without rebinding the whole list.
 */
public class FriendGameListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private List<AppBean> mAppBeans = new ArrayList<>();
    private Activity mContext;
    private ListView mListView;

    public FriendGameListAdapter(Activity context, ListView friendGameListView) {
        mContext = context;
        mListView = friendGameListView;
    }

    /**
     * Holds the given list itself and redraws every row. A null list is accepted, and getCount
     * then reports 0.
     */
    public void setAppBeans(List<AppBean> mAppBeans) {
        this.mAppBeans = mAppBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAppBeans != null ? mAppBeans.size() : 0;
    }

    @Override
    public AppBean getItem(int position) {
        return mAppBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Refreshes only the row whose bean has this package name, and only while that row is on
     * screen. Rows off screen get the current state from getView when they scroll in. If no bean
     * matches, nothing happens. Any exception is logged and swallowed, so a failed refresh never
     * reaches the caller.
     */
    public void updateItem(String packageName) {
        try {
            if (CollectionUtils.isNotEmpty(mAppBeans)) {
                int position = 0;
                for (position = 0; position < mAppBeans.size(); position++) {
                    // gamePackageName is read on every bean, so a bean without one throws and ends
                    // the refresh through the catch below.
                    if (mAppBeans.get(position).gamePackageName.equals(packageName))
                        break;
                }
                // The loop ran to the end, so no bean has this package.
                if (position == mAppBeans.size())
                    return;
                // The row's child index is its adapter position minus the first visible position.
                // For example, first visible 3 and position 5 gives child 2.
                if (position >= mListView.getFirstVisiblePosition() && position <= mListView.getLastVisiblePosition()) {
                    View view = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
                    ViewHolder viewHolder = (ViewHolder) view.getTag();
                    viewHolder.ivIcon = (CtSimpleDraweView) view.findViewById(R.id.iv_icon);
                    viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
                    viewHolder.gameDescTV = (TextView) view.findViewById(R.id.game_desc_tv);
                    viewHolder.gamePlayNumTV = (TextView) view.findViewById(R.id.play_num_tv);
                    viewHolder.tvSize = ((TextView) view.findViewById(R.id.game_size_tv));
                    viewHolder.btnCancel = (Button) view.findViewById(R.id.btn_cancel);
                    viewHolder.btnOpen = (Button) view.findViewById(R.id.btn_open);
                    viewHolder.btnPause = (Button) view.findViewById(R.id.btn_pause);
                    viewHolder.btnResume = (Button) view.findViewById(R.id.btn_resume);
                    viewHolder.btnUpdate = (Button) view.findViewById(R.id.btn_update);
                    viewHolder.btnInstall = (Button) view.findViewById(R.id.btn_install);
                    viewHolder.pbDownload = (ProgressBar) view.findViewById(R.id.pb_download);
                    viewHolder.btnDownload = (Button) view.findViewById(R.id.btn_download);
                    viewHolder.tvSpeed = (TextView) view.findViewById(R.id.tv_speed);
                    // Speed text is cleared here. setProgressAndButton below hides it again unless
                    // the state is downloading or paused.
                    viewHolder.tvSpeed.setVisibility(View.VISIBLE);
                    viewHolder.tvSpeed.setText("");
                    // The task is looked up again by package so the row reflects the download's
                    // current state.
                    setViewHolder(position, viewHolder, mAppBeans.get(position), GameDownloadManager.getInstance().getDownloadTask(packageName));
                }
            }
        } catch (Exception e) {
            LogUtil.e(e);
            e.printStackTrace();
        }

    }

    /**
     * Views are found once per inflated row and kept in the tag. updateItem relies on that tag to
     * refresh a visible row.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.like_game_item, parent, false);
            viewHolder.ivIcon = (CtSimpleDraweView) convertView.findViewById(R.id.iv_icon);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.gameDescTV = (TextView) convertView.findViewById(R.id.game_desc_tv);
            viewHolder.gamePlayNumTV = (TextView) convertView.findViewById(R.id.play_num_tv);
            viewHolder.tvSize = ((TextView) convertView.findViewById(R.id.game_size_tv));
            viewHolder.btnCancel = (Button) convertView.findViewById(R.id.btn_cancel);
            viewHolder.btnOpen = (Button) convertView.findViewById(R.id.btn_open);
            viewHolder.btnPause = (Button) convertView.findViewById(R.id.btn_pause);
            viewHolder.btnResume = (Button) convertView.findViewById(R.id.btn_resume);
            viewHolder.btnUpdate = (Button) convertView.findViewById(R.id.btn_update);
            viewHolder.btnInstall = (Button) convertView.findViewById(R.id.btn_install);
            viewHolder.pbDownload = (ProgressBar) convertView.findViewById(R.id.pb_download);
            viewHolder.btnDownload = (Button) convertView.findViewById(R.id.btn_download);
            viewHolder.tvSpeed = (TextView) convertView.findViewById(R.id.tv_speed);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AppBean bean = getItem(position);
        setViewHolder(position, viewHolder, bean, GameDownloadManager.getInstance().getDownloadTask(bean.gamePackageName));
        return convertView;
    }

    /**
     * Every listener is set again on each bind, because a recycled row would otherwise keep
     * listeners that captured the previous bean. Null holder or bean does nothing. Exceptions are
     * logged and swallowed, which can leave the row partly bound.
     */
    public void setViewHolder(final int postion, final ViewHolder viewHolder, final AppBean bean, final DownloadTask task) {
        if (viewHolder == null || bean == null) {
            return;
        }
        try {
            viewHolder.btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameDownloadManager.getInstance().cancelDownload(bean.gamePackageName);
                }
            });
            viewHolder.btnOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GameUtils.isTcyAppNeedUpdate(mContext, bean)) {
                        TcyUpdateUtil.showNeedCheckTcyAppUpdateByEngineDialog(mContext);
                    } else {
                        GameUtils.openGame(mContext, bean);
                    }
                }
            });
            viewHolder.btnPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameDownloadManager.getInstance().pauseDownload(bean.gamePackageName);
                }
            });
            viewHolder.btnResume.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameUtils.resumeGame(mContext, bean);
                }
            });
            viewHolder.btnUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameUtils.updateGame(mContext, bean);
                }
            });
            viewHolder.btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event name carries the row position, e.g. row 2 gives
                    // "friend_game_2&download". It is passed to downloadGame and logged when
                    // onDownloadClick fires.
                    final String friendGameDownloadEvent = "friend_game_" + postion + "&" + "download";
                    GameUtils.downloadGame(mContext, bean, new GameUtils.DownloadBtnListenr() {
                        @Override
                        public void onDownloadClick() {
                            EventUtil.onEvent(friendGameDownloadEvent);
                        }

                        @Override
                        public void onDownloadCancel() {

                        }
                    },friendGameDownloadEvent);
                }
            });
            viewHolder.btnInstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the task captured when the row was bound, not a fresh lookup.
                    PackageUtils.installApk(mContext, task.getDownloadSavePath(), bean.gamePackageName);
                }
            });
            viewHolder.tvName.setText(bean.getGameAreaName(GameMode.MODE_CLASSIC));
            viewHolder.gameDescTV.setText(bean.getClassicInfo().title);
            viewHolder.tvSize.setText(bean.gameSize);
            String playNum = CommonUtil.getShowPlayNum(bean.startNum);
            // Only the count is coloured. A playNum of length 3 colours characters 0 to 2 and
            // leaves " 在玩" plain.
            SpannableString spannableString = new SpannableString(playNum + " 在玩");
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_orange)), 0, playNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.gamePlayNumTV.setText(spannableString);
            HallFrescoImageLoader.loadImage(viewHolder.ivIcon, bean.getClassicInfo().appIcon);
            setProgressAndButton(bean, viewHolder);
        } catch (Exception e) {
            LogUtil.e(e);
            e.printStackTrace();
        }
    }

    /**
     * Looks up the current task for the bean's package, then delegates.
     */
    public void setProgressAndButton(AppBean appBean, ViewHolder viewHolder) {
        DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
        setProgressAndButton(task, appBean, viewHolder);
    }

    /**
     * All action controls are hidden first and the size and play-count texts shown, then only what
     * the state calls for is revealed. Recycled rows would otherwise keep the previous game's
     * buttons. An installed, up-to-date game always shows Open, whatever its download state.
     */
    public void setProgressAndButton(DownloadTask task, AppBean appBean, ViewHolder viewHolder) {
        boolean isGameInstalled = GameUtils.isGameInstalled(appBean);
        boolean isGameNeedUpdate = GameUtils.isGameNeedUpdate(appBean);
        int operateState = GameUtils.getOperateState(task, appBean);
        viewHolder.pbDownload.setVisibility(View.GONE);
        viewHolder.btnCancel.setVisibility(View.GONE);
        viewHolder.btnPause.setVisibility(View.GONE);
        viewHolder.btnResume.setVisibility(View.GONE);
        viewHolder.btnUpdate.setVisibility(View.GONE);
        viewHolder.btnDownload.setVisibility(View.GONE);
        viewHolder.btnInstall.setVisibility(View.GONE);
        viewHolder.btnOpen.setVisibility(View.GONE);

        viewHolder.tvSpeed.setVisibility(View.GONE);
        viewHolder.tvSize.setVisibility(View.VISIBLE);
        viewHolder.gamePlayNumTV.setVisibility(View.VISIBLE);
        if (isGameInstalled && !isGameNeedUpdate) {//已安装
            viewHolder.btnOpen.setVisibility(View.VISIBLE);
        } else {
            if (operateState == 4) {//没有下载
                viewHolder.btnDownload.setVisibility(View.VISIBLE);
            }
            // 8 means an update is needed. Any operateState other than 4, 8, 16, 32 or 64 leaves
            // no action button visible.
            if (operateState == 8) {
                viewHolder.btnUpdate.setVisibility(View.VISIBLE);
            }
            if (operateState == 16) {//如果是正在下载
                viewHolder.btnPause.setVisibility(View.VISIBLE);
                viewHolder.pbDownload.setProgress(CommonUtil.getProgress(appBean, task));
                viewHolder.pbDownload.setVisibility(View.VISIBLE);
                viewHolder.tvSpeed.setVisibility(View.VISIBLE);
                viewHolder.tvSpeed.setText(CommonUtil.generateSpeed(task));
                viewHolder.tvSize.setVisibility(View.GONE);
                viewHolder.gamePlayNumTV.setVisibility(View.GONE);
            }

            if (operateState == 32) {//已暂停
                viewHolder.btnResume.setVisibility(View.VISIBLE);
                viewHolder.pbDownload.setProgress(CommonUtil.getProgress(appBean, task));
                viewHolder.pbDownload.setVisibility(View.VISIBLE);
                viewHolder.tvSpeed.setVisibility(View.VISIBLE);
                viewHolder.gamePlayNumTV.setVisibility(View.GONE);
                viewHolder.tvSize.setVisibility(View.GONE);
                viewHolder.tvSpeed.setText(CommonUtil.generateSpeed(task));
            }

            if (operateState == 64) {//待安装
                viewHolder.btnInstall.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or beyond the data size are ignored, so clicks on rows past the items do
        // nothing.
        if (position >= mAppBeans.size()) {
            return;
        }
        AppBean appBean = getItem(position);
        // The event name carries the row, e.g. "friend_game_0&click" for the first row, and is
        // passed on to the detail screen.
        final String friendGameClickEvent = "friend_game_" + position + "&" + "click";
        EventUtil.onEvent(friendGameClickEvent);
        UIHelper.showGameDetailActivity(mContext, appBean, false,friendGameClickEvent);
    }

    /**
     * Row views looked up once per inflated row. updateItem reads this holder back from the view
     * tag.
     */
    class ViewHolder {
        CtSimpleDraweView ivIcon;
        Button btnCancel;
        Button btnOpen;
        Button btnPause;
        Button btnResume;
        Button btnUpdate;
        Button btnInstall;
        Button btnDownload;
        TextView tvName;
        ProgressBar pbDownload;
        TextView tvSpeed;
        TextView gameDescTV;
        TextView tvSize;
        TextView gamePlayNumTV;
    }
}
