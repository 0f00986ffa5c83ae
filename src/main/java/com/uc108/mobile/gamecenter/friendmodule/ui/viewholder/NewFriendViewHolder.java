/*
 * Binds one friend request into a row and handles its accept button. renderState derives the
 * visible controls from the request's state string. agree sends the acceptance through the friend
 * API, then updates the row on the UI thread with the new state. The static mDialogReturnListener
 * is shared by every row, so showDialog is called before the request and dismissDialog in its
 * callback, whichever row started it.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ct108.tcysdk.data.GlobalDataOperator;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.friend.FriendApi;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.bean.CustomInviteFriendData;

/**
 * A row of the new friend list: who asked, their message, and an accept button while the request
 * waits; afterwards the outcome (added, refused, expired).
 */
public class NewFriendViewHolder extends BaseViewHolder<CustomInviteFriendData> {

    /**
     * Shows and hides the waiting dialog of the screen while a request is accepted.
     */
    public interface DialogReturn {
        void showDialog();

        void dismissDialog();
    }

    /**
     * Shared by all rows; NewFriendAdapter.setDialogReturnListener sets it.
     */
    public static DialogReturn mDialogReturnListener;

    /**
     * An Activity rather than a plain context, because the API callback is moved onto the UI
     * thread with runOnUiThread.
     */
    private Activity mContext;
    private TextView nameTv;
    private TextView messageTv;
    private Button agreeBtn;
    private TextView stateTv;

    public NewFriendViewHolder(Activity context, View itemView) {
        super(itemView);
        this.mContext = context;
        nameTv = (TextView) itemView.findViewById(R.id.tv_new_friend_name);
        messageTv = (TextView) itemView.findViewById(R.id.tv_new_friend_message);
        agreeBtn = (Button) itemView.findViewById(R.id.btn_new_friend_agree);
        stateTv = (TextView) itemView.findViewById(R.id.tv_new_friend_state);
    }

    @Override
    public void onBindViewHolder(final CustomInviteFriendData data) {
        if (data == null) {
            return;
        }
        // A request without a friend name shows the friend id instead.
        nameTv.setText(TextUtils.isEmpty(data.getFriendName()) ? data.getFriendId() : data.getFriendName());
        if (TextUtils.isEmpty(data.getExtInfo())) {
            messageTv.setText(R.string.new_friend_default_message);
        } else {
            messageTv.setText(data.getExtInfo());
        }
        renderState(data);
        // The listener is set again on every bind so it captures the item now shown, not the one
        // this recycled row held before. The fast double click check drops repeated taps that
        // would send the request twice.
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtilsInHall.isFastDouleClick()) {
                    return;
                }
                agree(data);
            }
        });
    }

    /**
     * Only the waiting state shows the accept button. Accepted and refused have their own texts,
     * and any other value, null included, is shown as expired.
     */
    private void renderState(CustomInviteFriendData data) {
        String state = data.getState();
        if (CustomInviteFriendData.STATE_WAITING.equals(state)) {
            agreeBtn.setVisibility(View.VISIBLE);
            stateTv.setVisibility(View.GONE);
            return;
        }
        agreeBtn.setVisibility(View.GONE);
        stateTv.setVisibility(View.VISIBLE);
        if (CustomInviteFriendData.STATE_ACCEPTED.equals(state)) {
            stateTv.setText(R.string.new_friend_state_accepted);
        } else if (CustomInviteFriendData.STATE_REFUSED.equals(state)) {
            stateTv.setText(R.string.new_friend_state_refused);
        } else {
            stateTv.setText(R.string.new_friend_state_expired);
        }
    }

    private void agree(final CustomInviteFriendData data) {
        EventUtil.onEvent("new_friend_agree_click");
        if (mDialogReturnListener != null) {
            mDialogReturnListener.showDialog();
        }
        // The callback's view work is posted with runOnUiThread, since this row's views may only
        // be changed on the main thread.
        ApiManager.getFriendApi().agreeFriendAddAction(data.getFriendId(), new FriendApi.AgreeFriendAddActionListener() {
            @Override
            public void onActionCompleted(final boolean success, final String tip, final int addFriendGold) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mDialogReturnListener != null) {
                            mDialogReturnListener.dismissDialog();
                        }
                        if (success) {
                            // On success, both the row's own item and the global invite store are
                            // marked accepted, so the two copies agree.
                            data.setState(CustomInviteFriendData.STATE_ACCEPTED);
                            GlobalDataOperator.updateInviteData(data.getFriendId(), CustomInviteFriendData.STATE_ACCEPTED);
                            ToastUtils.showToastNoRepeat(R.string.new_friend_agree_success);
                        } else {
                            // The request may have changed meanwhile (accepted elsewhere, refused,
                            // expired); the stored state tells.
                            String state = GlobalDataOperator.getInviteFriendData(data.getFriendId()) == null
                                    ? data.getState() : GlobalDataOperator.getInviteFriendData(data.getFriendId()).State;
                            // When the store has no entry, the row keeps its own state, so a
                            // request that was waiting still shows its accept button for another
                            // try.
                            data.setState(state);
                            // A failure with an empty tip shows no toast.
                            if (!TextUtils.isEmpty(tip)) {
                                ToastUtils.showToastNoRepeat(tip);
                            }
                        }
                        renderState(data);
                    }
                });
            }
        });
    }
}
