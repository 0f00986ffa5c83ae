/*
 * Shows the message tab: a list that mixes chat conversations with one message-center entry,
 * ordered by last message time, and routes taps and long presses on its items. initView builds the
 * adapter and onViewCreated attaches it. From then on, updateDatasAndUi rebuilds the list from
 * getConversations on onStart, after a deletion and on selected SDK callback codes. It pushes the
 * list to the adapter and tells the hosting FriendActivity whether the list is empty and to redraw
 * its red point. The conversations field and the adapter are the state these paths share, and
 * updateDatasAndUi does nothing until the adapter exists or while the fragment has no activity.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.tools.Tools;
import com.ctsnschat.chat.CtSnsChatConversation;
import com.cymevo.m.widgets.recyclerview.CustomRecyclerView;
import com.cymevo.m.widgets.recyclerview.section.Section;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseFragment;
import com.uc108.mobile.gamecenter.friendmodule.CenterMsgConversation;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.ui.ChatActivity;
import com.uc108.mobile.gamecenter.friendmodule.ui.FeedbackActivity;
import com.uc108.mobile.gamecenter.friendmodule.ui.FriendActivity;
import com.uc108.mobile.gamecenter.friendmodule.ui.HuodongMsgActivity;
import com.uc108.mobile.gamecenter.friendmodule.ui.StrangerMsgActivity;
import com.uc108.mobile.gamecenter.friendmodule.ui.SystemMsgActivity;
import com.uc108.mobile.gamecenter.friendmodule.ui.adapter.MsgListAdapter;
import com.uc108.mobile.gamecenter.friendmodule.utils.MsgUtils;

import java.util.LinkedList;
import java.util.List;

public class FriendMsgFragment extends BaseFragment {

	private CustomRecyclerView customRecyclerView;
	private MsgListAdapter msgListAdapter;
	private List<Object> conversations;
	private FriendActivity mFriendActivity;


	private Section.OnItemClickListener<Object> onItemClickListener = new Section.OnItemClickListener<Object>() {

		@Override
		public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, Object ob, final int position) {
			// Items are either a CenterMsgConversation or a CtSnsChatConversation, the only two
			// kinds getConversations puts in the list, so the cast below holds.
			if (ob instanceof CenterMsgConversation) {
				ApiManager.getHallApi().openMessageCenterActivity(mContext);
				EventUtil.onEvent("news_notice_click");
			} else {
				CtSnsChatConversation conversation = (CtSnsChatConversation) ob;
				// The checks run in order and the first matching kind wins; anything not matched
				// is treated as a one-to-one chat with a friend.
				if(MsgUtils.isAdmainConversation(conversation)) {
					Intent intent = new Intent(mContext, SystemMsgActivity.class);
	                mContext.startActivity(intent);
	                EventUtil.onEvent("news_friend_click");
				} else if(MsgUtils.isStrangerConversation(conversation)) {
					Intent intent = new Intent(mContext, StrangerMsgActivity.class);
	                mContext.startActivity(intent);
	                EventUtil.onEvent("news_stranger_click");
				} else if(MsgUtils.isHuodongConversation(conversation)) {
					Intent intent = new Intent(mContext, HuodongMsgActivity.class);
	                mContext.startActivity(intent);
	                EventUtil.onEvent("news_friend_click");
				} else if(MsgUtils.isFeedbackConversation(conversation)){
	            	Intent intent = new Intent(mContext, FeedbackActivity.class);
	            	intent.putExtra("fromid", 14);
	                mContext.startActivity(intent);
            		EventUtil.onEvent("news_customservice_click");
	            } else {
	            	// The conversation name is used as the friend id; if no friend in the global
	            	// list matches, the tap does nothing.
	            	FriendData friendData = getFriendDataByFriendID(conversation.getConversationName());
	                if (friendData != null) {
	                    Intent intent = new Intent(mContext, ChatActivity.class);
	                    intent.putExtra("friendData", friendData);
	                    // Closes activities stacked above an existing ChatActivity in the task
	                    // instead of piling another chat screen on top.
	                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                    mContext.startActivity(intent);
	    				EventUtil.onEvent("news_friend_click");
	                }
	            }
            }
		}
		
		@Override
		public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, final Object ob, final int position) {
			View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_delete_msg, null);
			final Dialog dialog = new Dialog(mContext, com.uc108.mobile.basecontent.R.style.progress_dialog_theme);
			View content = contentView.findViewById(R.id.rl_content);
			ViewGroup.LayoutParams params = content.getLayoutParams();
			// Same dialog as the system message list, sized to the screen width minus
			// PxUtils.dip2px(24).
			params.width = getContext().getResources().getDisplayMetrics().widthPixels - PxUtils.dip2px(24);
			content.setLayoutParams(params);
			dialog.setContentView(contentView);
			dialog.show();
			contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
					// The long-pressed entry is used rather than its index, since a refresh from
					// onStart or an SDK callback may have reordered the list since.
					if (conversations != null) {
						if (ob instanceof CtSnsChatConversation) {
							((CtSnsChatConversation) ob).deleteConversation();
						} else {
							// The message-center entry stands for all center messages, so deleting
							// it clears every one of them.
							ApiManager.getHallApi().deleteCenterMessages();
						}
						// Rebuilds the list so the removed entry, the empty view and the red point
						// all reflect the deletion.
						updateDatasAndUi();
					}
				}
			});
			// Reports the long press as handled.
			return true;
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_friend_msg_list, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initData();
	}

	@Override
	public void onStart() {
		super.onStart();
		updateDatasAndUi();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Takes the FriendActivity that receives empty-view and red-point updates; without it the list
	 * still refreshes, but the host is not told.
	 */
	public void setFriendFragment(FriendActivity friendFragment) {
		this.mFriendActivity = friendFragment;
	}
	
	private void initView(View view) {
		customRecyclerView = (CustomRecyclerView) view.findViewById(R.id.lv_msg);
		// On first creation conversations is still null, because updateDatasAndUi returns early
		// until this adapter exists, so real data arrives in onStart.
		msgListAdapter = new MsgListAdapter(mContext, sort(conversations));
		msgListAdapter.setOnItemClickListener(onItemClickListener);
		
	}
	
	/**
	 * Returns the list unchanged; the ordering already comes from getConversations.
	 */
	private List<Object> sort(List<Object> conversationList) {
		return conversationList;
	}
	
	private void initData() {
		customRecyclerView.setAdapter(msgListAdapter);
	}

	/**
	 * Builds a new list on each call; when MsgUtils returns null the result is empty, with the
	 * message-center entry left out as well.
	 */
	private List<Object> getConversations() {
		List<Object> result = new LinkedList<>();
		List<CtSnsChatConversation> chatsConversations = MsgUtils.getConversations();
		if (chatsConversations != null) {
			MsgUtils.deleteConversations(chatsConversations);
			// Sorts the chat list in place, so the loop below walks it in that order.
			Tools.sortConversationByLastChatTime(chatsConversations);
			CenterMsgConversation centerMsgConversation = new CenterMsgConversation(ApiManager.getHallApi().getCenterMessages());
			if (!centerMsgConversation.isEmpty()) {
				// Insert the message center entry before the first older chat conversation
				for (CtSnsChatConversation conversation : chatsConversations) {
					// For example, chats with last times 900, 700 and 400 and a center time of 500
					// give 900, 700, center, 400. The contains check keeps the entry to one copy,
					// since every later chat is older too.
					if (conversation.getLastMessageTime() < centerMsgConversation.getLastMessageTime()) {
						if (!result.contains(centerMsgConversation))
							result.add(centerMsgConversation);
					}
					result.add(conversation);
				}
				// If no chat is older than the center entry, or there are no chats, the entry goes
				// at the end.
				if (!result.contains(centerMsgConversation))
					result.add(centerMsgConversation);
			} else {
				// With no center messages, only the chats are shown.
				result.addAll(chatsConversations);
			}
		}
		return result;
	}
	
	private void updateDatasAndUi() {
		// Skips refreshes, such as an SDK callback, that arrive while the fragment is detached
		// from its activity.
		if (getActivity() == null) { 
			return;
		}
		if (msgListAdapter == null) {
			return;
		}
		conversations = getConversations();
		msgListAdapter.setDataList(sort(conversations));
		msgListAdapter.notifyDataSetChanged();
		if (mFriendActivity != null) {
			// conversations is non-null here because getConversations always returns a list.
			mFriendActivity.showEmptyView(conversations.isEmpty());
			mFriendActivity.renderRedPoint();
		}
	}

	/**
	 * Refreshes only for the listed codes; every other code is ignored.
	 */
	public void onTcySdkCallBack(int code){
		switch (code) {
		case 1:
		case 2:
		case 3:
		case 6:
		case 8:
		case 14:
		case 15:
			updateDatasAndUi();
			break;
		default:
			break;
		}
	}
	/**
	 * Scans the shared friend list in order and returns the first entry whose FriendId equals the
	 * given id, or null if none does.
	 */
	private FriendData getFriendDataByFriendID(String friendid) {
		for (int i = 0; i < GlobalData.friendlist.size(); i++) {
			if (GlobalData.friendlist.get(i).FriendId.equals(friendid)) {
				return GlobalData.friendlist.get(i);
			}
		}
		return null;
	}
}
