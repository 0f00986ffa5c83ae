/*
 * Shows all stored messages, marks them read and lets the user delete them. onCreate clears the
 * "new message unclicked" flag and marks every message read in the database before loading the
 * list, and the list is scrolled to its last item. Confirming the delete dialog clears the shown
 * list and the database and broadcasts "MESSAGE_DEL_ALL" so other parts of the app can react.
 */
package com.uc108.mobile.gamecenter.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.friend.bean.Message;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.db.HallDbManager;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.ui.adapter.MessageAdapter;
import com.uc108.mobile.gamecenter.util.HallConfigManager;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends BaseActivity{
	
	private ImageButton mBackIBtn;
	private ListView mMessageLV;
	private ImageButton delIBtn;
	private List<Message> messageList = new ArrayList<Message>();
	private MessageAdapter messageAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center);
		HallConfigManager.getInstance().setKeyHasNewMessageUnClick(false);
		HallDbManager.markAllMsgRead();
		initView();
		initData();
	}
	
	private void initView() {
		mMessageLV = (ListView) findViewById(R.id.message_lv);
		mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
		mBackIBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
			}
		});
		delIBtn = (ImageButton)findViewById(R.id.del_itbn);
		delIBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDelAllDialog();
			}
		});
	}
	
	private void initData() {
		messageList=HallDbManager.getMessages();
		messageAdapter = new MessageAdapter(this, messageList);
		mMessageLV.setAdapter(messageAdapter);		
		// Scrolls to the last message; with an empty list the position is -1.
		mMessageLV.setSelection(messageAdapter.getCount() - 1);
	}
	private void showDelAllDialog() {
		HallAlertDialog.Builder builder = new HallAlertDialog.Builder(mContext);
		builder.setDescription("是否要删除所有消息");
		builder.setPositiveButton(R.string.confirm,  new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clears the list object that was handed to the adapter, then deletes the rows in
				// the database and refreshes the view.
				messageList.clear();
				HallDbManager.delAllMessage();
				messageAdapter.notifyDataSetChanged();
				Intent intent = new Intent("MESSAGE_DEL_ALL");
				// Other listeners learn of the deletion through this broadcast.
				HallBroadcastManager.getInstance().sendBroadcast(intent);
			}
		});
		// Cancel and dismiss only log; nothing is deleted.
		builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LogUtil.d("setNegativeButton");
					}
				});
		builder.setOncancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				LogUtil.d("setOncancelListener");
			}
		});
		builder.show();
	}
	
}
