/*
 * Shows a RecyclerView of social game banners, one per FoundModule, with each game's AppBean taken
 * from GameCacheManager by package name. A row shows a new-content marker while the module's
 * red-dot stamp is newer than its last-click stamp. Tapping a row runs the action that fits the
 * game's install and download state, logs an event, marks the module as seen through the profile
 * API and redraws the list. The download, update and resume actions pass a listener that opens the
 * social game download screen once the action is confirmed.
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.UIHelper;
import com.uc108.mobile.gamecenter.util.CommonUtil;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalSocialGameAdapter extends RecyclerView.Adapter<LocalSocialGameAdapter.LocalSocialGameViewHolder> {
    private Activity mContext;
    private List<FoundModule> foundModuleList = new ArrayList<>();
    private RecyclerView recyclerView;

    public LocalSocialGameAdapter(Activity context, RecyclerView recyclerView) {
        this.mContext = context;
        this.recyclerView = recyclerView;

    }

    @Override
    public LocalSocialGameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LocalSocialGameViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_local_social_game, parent, false));
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setDatas(List<FoundModule> foundModuleList) {
        this.foundModuleList = foundModuleList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(LocalSocialGameViewHolder holder, int position) {
        final FoundModule foundModule = foundModuleList.get(position);
        // The banner image, name and play count all come from the cached AppBean, not from the
        // FoundModule.
        final AppBean appBean = GameCacheManager.getInstance().getAppCache(foundModule.gamePackageName);
        HallFrescoImageLoader.loadImage(holder.logoIv, appBean.socialImg);
        // The marker stays visible until a click copies redDotStamp into redDotLastClickStamp, and
        // it comes back when redDotStamp grows again.
        if (foundModule.redDotStamp > foundModule.redDotLastClickStamp) {
            holder.newMoudleIv.setVisibility(View.VISIBLE);
        } else {
            holder.newMoudleIv.setVisibility(View.GONE);
        }
        holder.nameTv.setText(appBean.gameName);
        holder.playNumTv.setText(CommonUtil.getShowPlayNum(appBean.startNum) + "在玩");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSocialGameClick(appBean);
                EventUtil.onEvent("soicalgame_click");
                // Marks the module as seen in memory, saves it through the profile API, and
                // redraws so the marker disappears at once.
                foundModule.redDotLastClickStamp = foundModule.redDotStamp;
                ApiManager.getProfileApi().replaceFoundModule(foundModule);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return foundModuleList.size();
    }

    /**
     * Chooses one action from the install state and GameUtils.getOperateState. An installed,
     * current game opens directly, and any state not listed here does nothing.
     */
    private void onSocialGameClick(AppBean appBean) {
        if (appBean == null) {
            return;
        }
        boolean isGameInstalled = GameUtils.isGameInstalled(appBean);
        boolean isGameNeedUpdate = GameUtils.isGameNeedUpdate(appBean);
        DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
        int operateState = GameUtils.getOperateState(task, appBean);

        if (isGameInstalled && !isGameNeedUpdate) {
            GameUtils.openGame(mContext, appBean);
        } else if (operateState == 4) {//没有下载
            GameUtils.downloadGame(mContext, appBean, new MyDownloadBtnListener(appBean));
        } else if (operateState == 8) {//需要更新
            GameUtils.updateGame(mContext, appBean, new MyDownloadBtnListener(appBean));
        } else if (operateState == 16) {//如果是正在下载
            // A download already in progress goes straight to the download screen without starting
            // anything new.
            UIHelper.showSocialGameDownloadActivity(mContext,appBean,null,null,null);
        } else if (operateState == 32) {
            GameUtils.resumeGame(mContext, appBean, new MyDownloadBtnListener(appBean));
        }
    }

    public class LocalSocialGameViewHolder extends RecyclerView.ViewHolder {
        CtSimpleDraweView logoIv;
        ImageView newMoudleIv;
        TextView nameTv;
        TextView playNumTv;

        public LocalSocialGameViewHolder(View itemView) {
            super(itemView);
            logoIv = (CtSimpleDraweView) itemView.findViewById(R.id.logo_iv);
            newMoudleIv = (ImageView) itemView.findViewById(R.id.iv_new);
            nameTv = (TextView) itemView.findViewById(R.id.tv_social_game_name);
            playNumTv = (TextView) itemView.findViewById(R.id.tv_play_num);
            // The banner spans the screen width minus 10dp, with its height at 19/75 of that
            // width. For example, on a 1080px-wide screen where 10dp is 30px, it is 1050 by
            // 1050*19/75 = 266px, using integer division.
            int paddingWidth = PxUtils.dip2px(10.0F);
            int screenWidth = Utils.displayMetrics().widthPixels - paddingWidth;
            int logoIvHeight = screenWidth * 19 / 75;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, logoIvHeight);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            logoIv.setLayoutParams(params);
        }
    }

    /**
     * Passed to the download, update and resume calls; when the user confirms, it opens the social
     * game download screen for the captured AppBean. Cancelling does nothing.
     */
    class MyDownloadBtnListener implements GameUtils.DownloadBtnListenr {
        private AppBean appBean;

        public MyDownloadBtnListener(AppBean appBean) {
            this.appBean = appBean;
        }

        @Override
        public void onDownloadClick() {
            UIHelper.showSocialGameDownloadActivity(mContext,appBean,null,null,null);
        }

        @Override
        public void onDownloadCancel() {

        }
    }
}
