/*
 * Backs an expandable list of game bill rows. Each group is one row, and its score list is sorted
 * and then reordered so the signed-in user's entry sits at index 0. The group view draws that
 * first entry, and each child view draws one of the remaining entries, so child position p maps to
 * score index p + 1. mShowType picks how a result appears: a signed score, a score coloured by win
 * flag, a win/lose icon, or nothing. Tapping a group's replay icon asks HallRequestManager for
 * room info, and the reply leads to a toast, a loading activity, or handing the replay URL to
 * HallGameRecordManager.
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.mobile.api.gamelibrary.bean.AllRoomInfo;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hall.bean.DeliverShareBean;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.bean.BillDetailList;
import com.uc108.mobile.gamecenter.bean.ScoreListBean;
import com.uc108.mobile.gamecenter.bean.UserListBean;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.ui.GameBillDetailActivity;
import com.uc108.mobile.gamecenter.ui.NewGameLoadingActivityH;
import com.uc108.mobile.gamecenter.ui.NewGameLoadingActivityV;
import com.uc108.mobile.gamecenter.util.HallGameRecordManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameBillOneExLvAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * The adapter keeps its own list of the rows passed to the constructor, so later changes to
     * the caller's outer list do not reach it; the score lists inside each row are reordered by
     * dealGameBount.
     */
    private List<BillDetailList.RowsBean> mlist = new ArrayList<>();
    /**
     * The caller's list is held by reference and searched linearly by user id to resolve nicknames
     * and avatar URLs.
     */
    private List<UserListBean> userList;
    private String mAppCode;
    /**
     * This stays null until setOnDialoListerner is called, and it is only passed on to
     * HallGameRecordManager when a replay starts by URL.
     */
    private HallGameRecordManager.OnDialogListener mOnDialogListener;
    /**
     * Selects the result style: 1 or 5 shows a signed score, 3 or 7 shows the score coloured by
     * win flag, 2 or 6 shows a win/lose icon, and any other value hides the result.
     */
    private int mShowType;

    /**
     * Replay taps need mContext to be a GameBillDetailActivity, because getUserRoom casts it to
     * read the request tag and to start a replay. Rows are reordered once, here, before any view
     * is built.
     */
    public GameBillOneExLvAdapter(Context mContext, List<BillDetailList.RowsBean> list, List<UserListBean> userList, String mAppCode, int showType) {
        this.mlist.addAll(list);
        this.mContext = mContext;
        this.userList = userList;
        this.mAppCode = mAppCode;
        this.mShowType = showType;
        dealGameBount();
    }

    /**
     * Runs dealList on every row so each score list starts with the current user's entry, which
     * getChildrenCount, setGroupData and setChildData all rely on.
     */
    private void dealGameBount() {
        for (int i = 0; i < mlist.size(); i++) {
            dealList(mlist.get(i).getScoreList());
        }
    }

    /**
     * Sorts in place by ScoreListBean's natural order, then moves the entry whose user id matches
     * the signed-in user to index 0. If several entries match, the last one after sorting wins. If
     * none match, a new blank ScoreListBean is added at index 0, so every list ends with at least
     * one entry. The parameter shadows the field of the same name.
     */
    private void dealList(List<ScoreListBean> mlist) {
        Collections.sort(mlist);
        ScoreListBean userScore = new ScoreListBean();
        for (ScoreListBean u : mlist) {
            if (u.getUserId() == UserDataCenter.getInstance().getUserID()) {
                userScore = u;
            }
        }
        mlist.remove(userScore);
        mlist.add(0, userScore);
    }

    @Override
    public int getGroupCount() {
        return mlist.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Index 0 is drawn by the group row, so a row with scores for three players has two
        // children. Because dealList leaves at least one entry, this is never negative.
        return mlist.get(groupPosition).getScoreList().size() - 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mlist.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // the first score belongs to the group row, children start at index 1
        return mlist.get(groupPosition).getScoreList().get(childPosition + 1);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflates the row once and caches its views in a GroupViewHolder on the view's tag.
        // Recycled views skip inflation and are fully rebound by setGroupData.
        GroupViewHolder groupViewHolder = null;
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gamebill_one, null);
            groupViewHolder.userNameTv = (TextView) convertView.findViewById(R.id.tv_username);
            groupViewHolder.radioIgv = (ImageView) convertView.findViewById(R.id.igv_radio);
            groupViewHolder.resultTv = (TextView) convertView.findViewById(R.id.tv_result);
            groupViewHolder.parentLl = (LinearLayout) convertView.findViewById(R.id.ll_parent);
            groupViewHolder.overflowIg = (ImageView) convertView.findViewById(R.id.igv_icon_overflow);
            groupViewHolder.avatarIgv = (CtSimpleDraweView) convertView.findViewById(R.id.igv_avatar);
            groupViewHolder.resultIgv = (ImageView) convertView.findViewById(R.id.igv_result);
            groupViewHolder.roundTextTv = (TextView) convertView.findViewById(R.id.round_text);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        setGroupData(groupPosition, groupViewHolder, isExpanded);
        return convertView;
    }

    public void setOnDialoListerner(HallGameRecordManager.OnDialogListener onDialoListerner) {
        this.mOnDialogListener = onDialoListerner;
    }

    /**
     * Every property set here must be set on each call, because the holder may come from a
     * recycled row that showed another group.
     */
    private void setGroupData(final int groupPosition, GroupViewHolder groupViewHolder, boolean isExpanded) {
        ScoreListBean userScore = mlist.get(groupPosition).getScoreList().get(0);
        groupViewHolder.userNameTv.setText(getUsernameForList("" + userScore.getUserId()));
        // indexText is read directly as a field of the row and labels its round.
        groupViewHolder.roundTextTv.setText(mlist.get(groupPosition).indexText);
        if (mShowType == 1 || mShowType == 5) {
            //按积分正负显示结果
            groupViewHolder.resultIgv.setVisibility(View.GONE);
            groupViewHolder.resultTv.setVisibility(View.VISIBLE);
            // For types 1 and 5, only a score of at least 1 shows as a win with a plus sign. For
            // example, score 3 becomes "+3" in the win colour, while 0 or -2 appear as "0" or "-2"
            // in the fail colour whatever the win flag is.
            if (userScore.getScore() >= 1) {
                groupViewHolder.resultTv.setTextColor(mContext.getResources().getColor(R.color.gamebill_result_win));
                groupViewHolder.resultTv.setText("+" + userScore.getScore());
            } else if (userScore.getWinFlag() <= -1) {
                groupViewHolder.resultTv.setTextColor(mContext.getResources().getColor(R.color.gamebill_result_fail));
                groupViewHolder.resultTv.setText("" + userScore.getScore());
            } else {
                groupViewHolder.resultTv.setTextColor(mContext.getResources().getColor(R.color.gamebill_result_fail));
                groupViewHolder.resultTv.setText("" + userScore.getScore());
            }
        } else if (mShowType == 3 || mShowType == 7) {
            //按胜负标志显示积分
            groupViewHolder.resultIgv.setVisibility(View.GONE);
            groupViewHolder.resultTv.setVisibility(View.VISIBLE);
            // Here the win flag, not the score's sign, decides. Flag 1 shows a plus sign before
            // the score in the win colour; any other flag shows the bare score in the fail colour.
            if (userScore.getWinFlag() == 1) {
                groupViewHolder.resultTv.setTextColor(mContext.getResources().getColor(R.color.gamebill_result_win));
                groupViewHolder.resultTv.setText("+" + userScore.getScore());
            } else if (userScore.getWinFlag() == -1) {
                groupViewHolder.resultTv.setTextColor(mContext.getResources().getColor(R.color.gamebill_result_fail));
                groupViewHolder.resultTv.setText("" + userScore.getScore());
            } else {
                groupViewHolder.resultTv.setTextColor(mContext.getResources().getColor(R.color.gamebill_result_fail));
                groupViewHolder.resultTv.setText("" + userScore.getScore());
            }
        } else if (mShowType == 2 || mShowType == 6) {
            //显示胜负图标
            groupViewHolder.resultIgv.setVisibility(View.VISIBLE);
            groupViewHolder.resultTv.setVisibility(View.GONE);
            // A flag of 0 counts as a victory, so only negative flags show the fail icon.
            if (userScore.getWinFlag() >= 0) {
                groupViewHolder.resultIgv.setImageResource(R.drawable.icon_gamebill_victory);
            } else {
                groupViewHolder.resultIgv.setImageResource(R.drawable.icon_gamebill_fail);
            }
        } else {
            groupViewHolder.resultIgv.setVisibility(View.GONE);
            groupViewHolder.resultTv.setVisibility(View.GONE);
        }

        // Expanded groups get a grey background and an up arrow, while collapsed ones revert to
        // white with a down arrow.
        if (isExpanded) {
            groupViewHolder.parentLl.setBackgroundResource(R.color.background_gary);
            groupViewHolder.overflowIg.setImageResource(R.drawable.icon_gamebillitem_overflow_up);
        } else {
            groupViewHolder.parentLl.setBackgroundResource(R.color.color_white);
            groupViewHolder.overflowIg.setImageResource(R.drawable.icon_gamebillitem_overflow_down);
        }

        // INVISIBLE rather than GONE keeps the icon's space, so rows with and without a replay
        // line up.
        if (TextUtils.isEmpty(mlist.get(groupPosition).getReplayUrl())){
            groupViewHolder.radioIgv.setVisibility(View.INVISIBLE);
        }else{
            groupViewHolder.radioIgv.setVisibility(View.VISIBLE);
        }
        // The listener is replaced on each bind so a recycled view replays the group it now shows,
        // and the URL is read from mlist at click time. Fast repeated taps are ignored, and each
        // accepted tap is logged as an event before the request.
        groupViewHolder.radioIgv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CommonUtilsInHall.isFastDouleClick()) {
                    EventUtil.onEvent("playtogether.myrecord.replay.click");
                    getUserRoom(mlist.get(groupPosition).getReplayUrl());
                }
            }
        });

        // An unknown user id gives the avatar loader an empty URL.
        HallFrescoImageLoader.displaySmallAvatar(groupViewHolder.avatarIgv, getUserAvatorForList("" + userScore.getUserId() + ""));
    }


    /**
     * A successful reply leads to one of three outcomes. Room info without an up app shows the
     * offline-game toast. Room info with an up app opens a loading activity. No room info at all
     * falls back to replaying replayUrl through HallGameRecordManager. A failed reply toasts its
     * error message, and a transport error toasts a fixed network-error text. The request carries
     * the activity's request tag.
     */
    private void getUserRoom(final String replayUrl) {
        HallRequestManager.getInstance().getRoomInfo(new HallRequestManager.GetRoomInfoListener() {
            @Override
            public void onResult(boolean isSuccess, String errorMsg, AllRoomInfo allRoomInfo, int appType) {
                if(isSuccess) {
                    if (allRoomInfo != null && allRoomInfo.getRoomInfo() != null && allRoomInfo.getUpApp() == null) {
                        ToastUtils.showToast(mContext.getString(R.string.toast_enter_game_offline), 0);
                    } else if (allRoomInfo != null && allRoomInfo.getRoomInfo() != null) {
                        enterLoading(allRoomInfo, null);
                    } else {
                        HallGameRecordManager.getInstance().startByRecordUrl((GameBillDetailActivity) mContext, replayUrl, mAppCode, mOnDialogListener);
                    }
                }else{
                    ToastUtils.showToast(errorMsg, 0);
                }
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.showToast("网络错误", 0);
            }
        }, ((GameBillDetailActivity) mContext).getRequestTag(), "");
    }

    /**
     * Picks NewGameLoadingActivityH only when the app's open-room info sets adaptiveScreen to 1; a
     * null AppBean or any other value uses NewGameLoadingActivityV. The room info travels as an
     * extra and isRecord is false. From getUserRoom, deliverShareBean is always null.
     */
    private void enterLoading(AllRoomInfo allRoomInfo, DeliverShareBean deliverShareBean) {
        AppBean appBean = AppBean.getAppBean(allRoomInfo);
        Intent intent;
        if (appBean != null && appBean.getOpenRoomInfo().adaptiveScreen == 1) {
            intent = new Intent(mContext, NewGameLoadingActivityH.class);
        } else {
            intent = new Intent(mContext, NewGameLoadingActivityV.class);
        }
        intent.putExtra("isRecord", false);
        intent.putExtra("allroominfo", allRoomInfo);
        intent.putExtra("deliverShareBean", deliverShareBean);
        mContext.startActivity(intent);
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Same holder pattern as getGroupView, using the child layout and a ChildViewHolder.
        ChildViewHolder childViewHolder = null;
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gamebill_one_child, null);
            childViewHolder.userNameTv = (TextView) convertView.findViewById(R.id.tv_username);
            childViewHolder.resultTv = (TextView) convertView.findViewById(R.id.tv_result);
            childViewHolder.avatarIgv = (CtSimpleDraweView) convertView.findViewById(R.id.igv_avatar);
            childViewHolder.resultIgv = (ImageView) convertView.findViewById(R.id.igv_result);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        setChildData(groupPosition, childPosition, childViewHolder);
        return convertView;
    }

    private void setChildData(int groupPosition, int childPosition, ChildViewHolder childViewHolder) {
        // Adding 1 skips the user's own entry at index 0, which the group row shows.
        ScoreListBean userScore = mlist.get(groupPosition).getScoreList().get(childPosition + 1);
        childViewHolder.userNameTv.setText(getUsernameForList("" + userScore.getUserId()));
        if (mShowType == 1 || mShowType == 5) {
            //按积分正负显示结果
            childViewHolder.resultIgv.setVisibility(View.GONE);
            childViewHolder.resultTv.setVisibility(View.VISIBLE);
            // Children test score > 0 where the group row tests >= 1. A score of 2 shows "+2" in
            // the win colour, and 0 or -4 show "0" or "-4" in the fail colour.
            if (userScore.getScore() > 0) {
                childViewHolder.resultTv.setTextColor(mContext.getResources().getColor(R.color.gamebill_result_win));
                childViewHolder.resultTv.setText("+" + userScore.getScore());
            } else if (userScore.getScore() < 0) {
                childViewHolder.resultTv.setText("" + userScore.getScore());
                childViewHolder.resultTv.setTextColor(mContext.getResources().getColor(R.color.gamebill_result_fail));
            } else {
                childViewHolder.resultTv.setText("" + userScore.getScore());
                childViewHolder.resultTv.setTextColor(mContext.getResources().getColor(R.color.gamebill_result_fail));
            }
        } else if (mShowType == 3 || mShowType == 7) {
            //按胜负标志显示积分
            childViewHolder.resultIgv.setVisibility(View.GONE);
            childViewHolder.resultTv.setVisibility(View.VISIBLE);
            if (userScore.getWinFlag() == 1) {
                childViewHolder.resultTv.setTextColor(mContext.getResources().getColor(R.color.gamebill_result_win));
                childViewHolder.resultTv.setText("+" + userScore.getScore());
            } else if (userScore.getWinFlag() == -1) {
                childViewHolder.resultTv.setText("" + userScore.getScore());
                childViewHolder.resultTv.setTextColor(mContext.getResources().getColor(R.color.gamebill_result_fail));
            } else {
                childViewHolder.resultTv.setText("" + userScore.getScore());
                childViewHolder.resultTv.setTextColor(mContext.getResources().getColor(R.color.gamebill_result_fail));
            }
        } else if (mShowType == 2 || mShowType == 6) {
            //显示胜负图标
            childViewHolder.resultIgv.setVisibility(View.VISIBLE);
            childViewHolder.resultTv.setVisibility(View.GONE);
            // Flag 0 or above shows the victory icon, and -1 shows the fail icon.
            if (userScore.getWinFlag() >= 0) {
                childViewHolder.resultIgv.setImageResource(R.drawable.icon_gamebill_victory);
            } else if (userScore.getWinFlag() == -1) {
                childViewHolder.resultIgv.setImageResource(R.drawable.icon_gamebill_fail);
            }
        } else {
            childViewHolder.resultIgv.setVisibility(View.GONE);
            childViewHolder.resultTv.setVisibility(View.GONE);
        }
        HallFrescoImageLoader.displaySmallAvatar(childViewHolder.avatarIgv, getUserAvatorForList("" + userScore.getUserId()));
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are display-only, so taps on them do not select.
        return false;
    }

    /**
     * Matches by comparing the decimal string of each user id, so id 1024 matches "1024". The
     * first match wins, and no match returns an empty string, so unknown players show a blank
     * name.
     */
    private String getUsernameForList(String userid) {
        for (UserListBean t : userList) {
            if (("" + t.getUserId()).equals(userid)) {
                return t.getNickName();
            }
        }
        return "";
    }

    /**
     * Same lookup as getUsernameForList but returns the portrait URL, or an empty string when the
     * id is absent.
     */
    private String getUserAvatorForList(String userid) {
        for (UserListBean t : userList) {
            if (("" + t.getUserId()).equals(userid)) {
                return t.getPortraitUrl();
            }
        }
        return "";
    }



    /**
     * Cached views of one group row, stored in the row's tag so rebinding skips findViewById.
     */
    class GroupViewHolder {
        TextView userNameTv;
        TextView roundTextTv;
        ImageView radioIgv;
        TextView resultTv;
        CtSimpleDraweView avatarIgv;
        ImageView overflowIg;
        LinearLayout parentLl;
        ImageView resultIgv;

    }

    /**
     * The child row holds only name, result text, avatar and result icon; it has no round text,
     * replay icon, arrow or background container.
     */
    class ChildViewHolder {
        TextView userNameTv;
        TextView resultTv;
        CtSimpleDraweView avatarIgv;
        ImageView resultIgv;
    }

}
