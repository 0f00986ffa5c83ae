/*
 * Edits a friend's remark. onCreate reads the friend id and the starting name from the intent and
 * puts the cursor at the end. save checks the trimmed text, writes it onto the FriendData that
 * FriendUtils finds for the id, and returns it together with the id.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ct108.tcysdk.data.struct.FriendData;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.utils.FriendUtils;

/**
 * 功能描述：修改好友备注
 * Edits the remark of the friend "friendid", starting from "username". Saving sets the remark of
 * the friend in the friend list and returns RESULT_OK with the new name under "remark"; an empty
 * remark clears it.
 */
public class ModifyFriendNameActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_REMARK = "remark";
    /**
     * Checked after trimming: 16 characters pass, while 17 are refused and the screen stays open.
     * For example, "  Tom  " is saved as "Tom".
     */
    private static final int MAX_REMARK_LENGTH = 16;

    private EditText nameEt;
    private String friendId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_friend_name);
        friendId = getIntent().getStringExtra("friendid");
        String name = getIntent().getStringExtra("username");
        nameEt = (EditText) findViewById(R.id.et_friend_name);
        Button saveBtn = (Button) findViewById(R.id.btn_save_friend_name);
        if (!TextUtils.isEmpty(name)) {
            nameEt.setText(name);
            // The cursor goes to the end, so typing continues the current name.
            nameEt.setSelection(nameEt.getText().length());
        }
        saveBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_save_friend_name) {
            save();
        }
    }

    private void save() {
        String remark = nameEt.getText().toString().trim();
        if (remark.length() > MAX_REMARK_LENGTH) {
            ToastUtils.showToastNoRepeat(R.string.friend_remark_too_long);
            return;
        }
        FriendData friendData = FriendUtils.getFriendData(friendId);
        // If the friend can no longer be found, nothing is changed or returned and the screen
        // stays open.
        if (friendData == null) {
            ToastUtils.showToastNoRepeat(R.string.chat_friend_not_found);
            return;
        }
        friendData.Remark = remark;
        Intent intent = new Intent();
        intent.putExtra(KEY_REMARK, remark);
        // The friend id goes back too, so the caller can tell which friend the remark belongs to.
        intent.putExtra("friendid", friendId);
        setResult(RESULT_OK, intent);
        finish();
    }
}
