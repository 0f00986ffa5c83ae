/*
 * Account-switch screen backed by a list of UserInfoBean cached under one key. onCreate reads the
 * cache and moves or inserts the logged-in user at the front with fresh profile data, then writes
 * the list back. buildShowList then appends two blank beans for the add-account and exit rows and
 * refreshes the adapter. Tapping a saved account logs in with its stored password, or opens the
 * login screen when no password is stored or the login fails. The edit toggle stamps isEdit on
 * every shown bean and blocks taps; deleting rewrites the cache and removes the SDK member record.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ct108.sdk.identity.Ct108UserUtils;
import com.ct108.sdk.identity.common.UserContext;
import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.ct108.sdk.identity.logic.UserLoginHelper;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.accountmodule.R;
import com.uc108.mobile.gamecenter.accountmodule.model.UserInfoBean;
import com.uc108.mobile.gamecenter.accountmodule.ui.viewholder.SwitchAccountExitViewHolder;
import com.uc108.mobile.gamecenter.accountmodule.ui.viewholder.SwitchAccountViewHolder;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 切换账号：列出登录过的账号，点击即用保存的密码登录；最后是“添加账号”和“退出登录”两行。
 * 编辑状态下可删除保存的账号。
 */
public class SwitchAccountActivity extends BaseActivity {

    /**
     * Cache key read in loadAccounts and written in saveAccounts.
     */
    private static final String CACHE_KEY_ACCOUNTS = "switch_account_list";
    /**
     * Only the last row of showList uses TYPE_EXIT; every other row, the add-account row included,
     * uses the account layout.
     */
    private static final int TYPE_ACCOUNT = 1;
    private static final int TYPE_EXIT = 2;

    /**
     * 删除账号确认后回调
     */
    public interface OnDeleteAccountListener {
        /**
         * Passed to each SwitchAccountViewHolder; the implementation below removes the bean from
         * savedAccounts and the cache.
         */
        void onDeleteButtonClicked(UserInfoBean userInfoBean);
    }

    private RecyclerView accountRecyclerView;
    private TextView editTextView;
    private AccountAdapter accountAdapter;
    /**
     * 已保存的账号
     */
    private List<UserInfoBean> savedAccounts = new ArrayList<UserInfoBean>();
    /**
     * 列表显示的数据：已保存账号 + 添加账号(userId 0) + 退出登录
     */
    private List<UserInfoBean> showList = new ArrayList<UserInfoBean>();
    /**
     * Copied onto every bean in buildShowList and checked in onAccountClick, so no login starts
     * while editing.
     */
    private boolean isEdit = false;
    private CacheHelper<List<UserInfoBean>> cacheHelper = new CacheHelper<List<UserInfoBean>>();
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_account);
        from = getIntent().getStringExtra("from");
        // from only prefixes the analytics event, e.g. "me" logs "me&switch_account"; an empty or
        // missing extra logs nothing.
        if (!TextUtils.isEmpty(from)) {
            EventUtil.onEvent(from + "&switch_account");
        }
        findViewById(R.id.ibtn_back).setOnClickListener(finishListener);
        editTextView = (TextView) findViewById(R.id.tv_edit);
        editTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEdit(!isEdit);
            }
        });
        accountRecyclerView = (RecyclerView) findViewById(R.id.rv_account);
        accountRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        accountAdapter = new AccountAdapter();
        accountRecyclerView.setAdapter(accountAdapter);
        // Must run before buildShowList, which copies savedAccounts into showList.
        loadAccounts();
        buildShowList();
    }

    /**
     * 读取保存的账号，并把当前登录的账号加到最前面
     */
    private void loadAccounts() {
        List<UserInfoBean> cached = null;
        // A read failure is printed and treated like an empty cache, so the list then holds at
        // most the current user.
        try {
            cached = cacheHelper.openObjectSync(CACHE_KEY_ACCOUNTS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        savedAccounts.clear();
        if (cached != null) {
            savedAccounts.addAll(cached);
        }
        int currentUserId = ProfileManager.getInstance().getUserProfile().getUserId();
        // A user id of 0 or below means no current user: the cached list is shown as read and is
        // not rewritten.
        if (currentUserId > 0) {
            UserInfoBean current = null;
            for (UserInfoBean bean : savedAccounts) {
                // Matches by user id only, and the first match wins.
                if (bean.getUserId() == currentUserId) {
                    current = bean;
                    break;
                }
            }
            // Removing an existing entry before adding it at index 0 moves it to the front instead
            // of duplicating it, e.g. cached [B, A] with current A becomes [A, B].
            if (current == null) {
                current = new UserInfoBean();
                current.setUserId(currentUserId);
            } else {
                savedAccounts.remove(current);
            }
            String userName = ProfileManager.getInstance().getUserProfile().getUsername();
            // The profile username replaces the saved name only when non-empty, while the nickname
            // is overwritten with whatever the profile returns.
            if (!TextUtils.isEmpty(userName)) {
                current.setName(userName);
            }
            current.nickName = ProfileManager.getInstance().getUserProfile().getNickName();
            UserInfo lastUser = Ct108UserUtils.getLastUserInfo();
            // The password is taken only from the SDK's last-user record and only for the same
            // user id; otherwise a previously saved password is kept.
            if (lastUser != null && lastUser.getUserId() == currentUserId) {
                if (TextUtils.isEmpty(current.getName())) {
                    current.setName(lastUser.getName());
                }
                current.setPassword(lastUser.getPassword());
            }
            PortraitData portraitData = UserDataCenter.getInstance().getPortraitData();
            // Only a non-empty portrait URL replaces the saved one.
            if (portraitData != null && !TextUtils.isEmpty(portraitData.portraiturl)) {
                current.userPortrait = portraitData.portraiturl;
            }
            savedAccounts.add(0, current);
            // Written back at once so the reordered list and fresh data persist even if the screen
            // is left straight away.
            saveAccounts();
        }
    }

    private void saveAccounts() {
        // Saves a new ArrayList holding the same bean objects, so later add or remove calls on
        // savedAccounts do not change the saved list object.
        cacheHelper.saveObject(CACHE_KEY_ACCOUNTS, new ArrayList<UserInfoBean>(savedAccounts));
    }

    private void buildShowList() {
        // Rebuilt from scratch each call. Two saved accounts give four rows: indexes 0 and 1 are
        // accounts, 2 is add-account (userId 0) and 3 is exit.
        showList.clear();
        for (UserInfoBean bean : savedAccounts) {
            bean.isEdit = isEdit;
            showList.add(bean);
        }
        // 添加账号
        UserInfoBean addBean = new UserInfoBean();
        addBean.isEdit = isEdit;
        showList.add(addBean);
        // 退出登录
        UserInfoBean exitBean = new UserInfoBean();
        exitBean.isEdit = isEdit;
        showList.add(exitBean);
        accountAdapter.notifyDataSetChanged();
    }

    private void setEdit(boolean edit) {
        isEdit = edit;
        editTextView.setText(edit ? R.string.switch_account_done : R.string.switch_account_edit);
        buildShowList();
    }

    private OnDeleteAccountListener onDeleteAccountListener = new OnDeleteAccountListener() {
        @Override
        public void onDeleteButtonClicked(UserInfoBean userInfoBean) {
            // UserInfoBean does not override equals, so this removes only the identical object.
            // showList holds those same objects, so the holder's bean matches.
            savedAccounts.remove(userInfoBean);
            saveAccounts();
            // The SDK member record is removed by name, so an account without a name is only
            // dropped from the cache.
            if (!TextUtils.isEmpty(userInfoBean.getName())) {
                new UserContext(mContext).removeMember(userInfoBean.getName());
            }
            buildShowList();
        }
    };

    private void onAccountClick(UserInfoBean userInfoBean) {
        // Taps do nothing in edit mode or when isFastDouleClick reports a repeated tap.
        if (isEdit || CommonUtilsInHall.isFastDouleClick()) {
            return;
        }
        // A userId of 0 is the add-account row; the exit row never gets here because no click
        // listener is set on it.
        if (userInfoBean.getUserId() == 0) {
            // 添加账号：打开登录界面，保留返回键
            UIHelper.showLoginActivity(this);
            return;
        }
        // Tapping the account already logged in just closes the screen without logging in again.
        if (userInfoBean.getUserId() == ProfileManager.getInstance().getUserProfile().getUserId()) {
            finish();
            return;
        }
        switchTo(userInfoBean);
    }

    private void switchTo(final UserInfoBean userInfoBean) {
        // With no stored password the login screen is opened with this account's name and an empty
        // string instead.
        if (TextUtils.isEmpty(userInfoBean.getPassword())) {
            ApiManager.getAccountApi().openLoginActivity(mContext, userInfoBean.getName(), "");
            return;
        }
        showProgressDialog(getString(R.string.dilaog_tips_logining), false);
        UserLoginHelper loginHelper = new UserLoginHelper(mContext);
        loginHelper.setLoginCompleted(new OnLoginCompletedListener() {
            @Override
            public void onLoginCompleted(int code, String msg, HashMap<String, Object> data) {
                dismissProgressDialog();
                if (code == 0) {
                    EventUtil.onEvent("switchaccount_success");
                    // The logout flag is cleared before the hall home opens and the login screens
                    // are closed.
                    ApiManager.getAccountApi().setLoginOutFlag(false);
                    UIHelper.showHallHomeActivity(SwitchAccountActivity.this);
                    UIHelper.finishAllLoginActivity();
                    ToastUtils.showToastNoRepeat(R.string.login_success);
                } else {
                    ToastUtils.showToastNoRepeat(msg);
                    // On failure the message is shown and the login screen is opened with this
                    // account's name.
                    ApiManager.getAccountApi().openLoginActivity(mContext, userInfoBean.getName(), "");
                }
            }
        });
        loginHelper.login(10000, userInfoBean.getName(), userInfoBean.getPassword(), CommonUtilsInHall.getSdkLoginExtInfo());
    }

    class AccountAdapter extends RecyclerView.Adapter<BaseViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // The last position is the exit row, e.g. with size 4 position 3 is exit and positions
            // 0 to 2 use the account layout.
            return position == showList.size() - 1 ? TYPE_EXIT : TYPE_ACCOUNT;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            if (viewType == TYPE_EXIT) {
                return new SwitchAccountExitViewHolder(inflater.inflate(R.layout.item_switch_account_exit, parent, false), mContext);
            }
            // The account holder gets the delete listener and showList itself.
            return new SwitchAccountViewHolder(mContext, inflater.inflate(R.layout.item_switch_account, parent, false),
                    onDeleteAccountListener, showList);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            final UserInfoBean bean = showList.get(position);
            // position is set on the holder before its onBindViewHolder runs.
            holder.position = position;
            holder.onBindViewHolder(bean);
            if (getItemViewType(position) == TYPE_ACCOUNT) {
                // A new listener is made on each bind and captures this row's bean; exit rows get
                // none.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAccountClick(bean);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return showList.size();
        }
    }
}
