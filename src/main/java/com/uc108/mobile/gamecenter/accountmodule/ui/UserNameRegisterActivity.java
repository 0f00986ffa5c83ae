/*
 * Registers a new account from a login name and a twice-entered password, then logs in with the
 * same credentials and opens the hall home screen. A click on the register button runs check(),
 * which validates the name and, through checkPassword(), the passwords, and on success calls
 * register(). register() sends the request with a nickname taken from the hall API. If the server
 * rejects it with one of two nickname codes, the shared callback retries with the next nickname,
 * and after a few tries it retries with no nickname. On success login() runs, and it closes the
 * other activities and the progress dialog that register() opened.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.ct108.sdk.identity.listener.RegisterCompleted;
import com.ct108.sdk.identity.logic.Register;
import com.ct108.sdk.identity.logic.UserLoginHelper;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.gamecenter.commonutils.utils.AndroidInputBoard;
import com.uc108.gamecenter.commonutils.utils.ByteUtil;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.accountmodule.R;

import java.util.HashMap;

public class UserNameRegisterActivity extends BaseActivity
{
    /**
     * Failure code that, like nickRep, makes onRegisterFailed retry with another nickname instead
     * of showing the error.
     */
    private static final int NICKNAME_ERROR = 20229;
    private EditText etPassword;
    private EditText etUsername;
    private ImageView ivPasswordClear;
    private ImageView ivUsernameClear;
    private EditText etPasswordAgain;
    private ImageView ivPasswordClearAgain;
    private String nickName;
    /**
     * Second failure code that sends onRegisterFailed down the nickname retry path.
     */
    private int nickRep = 20230;
    /**
     * Number of retries made with a fetched nickname in the current register() call; compared
     * against maxErrorNum.
     */
    private int errorNum;
    /**
     * Once errorNum reaches this value, the next nickname failure retries with a null nickname
     * instead of the fetched one.
     */
    private int maxErrorNum = 3;
    /**
     * Index passed to getMyNickname; it is pre-incremented before each call, so after the reset in
     * register() the first request uses 1.
     */
    private int getNicknameNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_username_register);
        initUi();
        // Shows the keyboard on the username field 100 ms after setup rather than at once, so the
        // request is made after the layout is shown.
        ThreadManager.getInstance().getMainThreadHandler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                AndroidInputBoard.showInputMethod(etUsername);
            }
        }, 100);
    }


    /**
     * Binds the three input fields to their clear icons and the two password fields to their
     * show-password checkboxes. Each clear icon is visible only while its field has text, and this
     * is refreshed on every text change and focus change.
     */
    private void initUi()
    {
        ivPasswordClear = (ImageView) findViewById(R.id.iv_password_clear);
        etPassword = (EditText) findViewById(R.id.et_password);
        etUsername = (EditText) findViewById(R.id.et_username);
        ivUsernameClear = (ImageView) findViewById(R.id.iv_username_clear);
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Rechecks on focus change as well as on text change, so the icon also matches
                // text that was set before the listener ran.
                ivPasswordClear.setVisibility(etPassword.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);

            }
        });

        etPassword.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                ivPasswordClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        etUsername.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                ivUsernameClear.setVisibility(etUsername.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);

            }
        });
        etUsername.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                ivUsernameClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        // The checkbox switches the password field between plain and masked display; only this
        // field is affected, and the confirmation field has its own checkbox below.
        CheckBox cbPasswordVisiable = (CheckBox) findViewById(R.id.cb_password_visiable);
        cbPasswordVisiable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {

                if (isChecked)
                {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                else
                {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the text after the display switch, so typing
                // continues where the user left off.
                etPassword.setSelection(etPassword.getText().toString().length());
            }
        });
        etUsername.addTextChangedListener(textWatcher);
        ivPasswordClearAgain = (ImageView) findViewById(R.id.iv_password_clear_again);
        etPasswordAgain = (EditText) findViewById(R.id.et_password_again);
        etPasswordAgain.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                ivPasswordClearAgain.setVisibility(etPasswordAgain.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);

            }
        });

        etPasswordAgain.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Uses the same visibility rule as the other two fields, which keeps all three
                // clear icons consistent.
                ivPasswordClearAgain.setVisibility(s.toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        CheckBox cbPasswordVisiableAgain = (CheckBox) findViewById(R.id.cb_password_visiable_again);
        cbPasswordVisiableAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    etPasswordAgain.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                else
                {
                    etPasswordAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Same cursor restore as for the first password field.
                etPasswordAgain.setSelection(etPasswordAgain.getText().toString().length());
            }
        });

    }


    /**
     * Routes clicks by view id. Each clear icon only empties its field, and the field's text
     * watcher then hides the icon. The register button starts validation through check().
     */
    public void onViewClick(View view)
    {
        int id = view.getId();
        if (id == R.id.ibtn_back)
        {
            finish();
            // Sets the exit animation for this activity as it closes.
            overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
        }
        else if (id == R.id.iv_password_clear)
        {
            etPassword.setText("");
        }
        else if (id == R.id.iv_username_clear)
        {
            etUsername.setText("");
        }
        else if (id == R.id.iv_password_clear_again)
        {
            etPasswordAgain.setText("");
        }
        else if (id == R.id.tv_service_terms)
        {
            Uri uri = Uri.parse("http://terms.example/serviceitem.html");
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), "请选择浏览器"));
            overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
        }
        else if (id == R.id.btn_register)
        {
            check();
        }
        else if (id == R.id.id_content)
        {
            // A tap on the content area hides the keyboard.
            AndroidInputBoard.dismissInputMethod(this);
        }
    }

    TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }
    };

    /**
     * Validates in a fixed order and shows only the first failure. The trimmed name must be
     * non-empty and 4–16 characters long. The passwords must pass checkPassword, and the name must
     * not be a phone number. For example, "abc" fails the length check, and its password is never
     * examined.
     */
    private void check()
    {
        String userName = etUsername.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String passwordagain = etPasswordAgain.getText().toString().trim();
        if (TextUtils.isEmpty(userName))
        {
            Toast.makeText(mContext, getString(R.string.username_can_not_be_empty), Toast.LENGTH_SHORT).show();
        }
        else if (userName.length() < 4 || userName.length() > 16)
        {
            ToastUtils.showToast("请将登录名长度控制在4到16位", Toast.LENGTH_SHORT);

        }
        else if (checkPassword(password, passwordagain))
        {
            // Names that look like phone numbers are turned away here with a toast pointing to
            // phone registration, so register() is never reached for them.
            if (StringUtils.isPhoneNumber(userName))
            {
                Toast.makeText(mContext, getString(R.string.phone_please_user_phoneregister), Toast.LENGTH_SHORT).show();
            }

            else register(userName, password);
        }

    }


    /**
     * Returns true only when every rule passes, and otherwise shows one toast for the first
     * failure. Rules are checked in this order: password not empty, 6–16 characters, UTF-8 byte
     * check, confirmation not empty, confirmation equal. Both values are already trimmed by
     * check(), so surrounding spaces do not affect the length or the equality test.
     */
    private boolean checkPassword(String password, String passwordagain)
    {
        boolean result = false;
        if (TextUtils.isEmpty(password))
        {
            Toast.makeText(mContext, getString(R.string.password_hint1), Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Length is counted in chars: a 5-character password such as "abcde" is rejected, and
            // "abcdef" passes this step.
            if (password.length() < 6 || password.length() > 16)
            {
                Toast.makeText(mContext, getString(R.string.toast_tips_pws_regulation), Toast.LENGTH_SHORT).show();
            }
            else if (!ByteUtil.isUTF8(password.getBytes()))
            {
                Toast.makeText(mContext, getString(R.string.toast_tips_pwd_not_regulation), Toast.LENGTH_SHORT).show();
            }
            else
            {
                if (TextUtils.isEmpty(passwordagain))
                {
                    Toast.makeText(mContext, getString(R.string.password_hint3), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    if (!password.equals(passwordagain))
                    {
                        Toast.makeText(mContext, getString(R.string.password_hint4), Toast.LENGTH_SHORT).show();

                    }
                    else
                    {
                        result = true;
                    }
                }
            }
        }

        return result;
    }


    /**
     * Shows a non-cancelable progress dialog and sends one registration request. The anonymous
     * callback is reused by every retry, so retries share getNicknameNum and errorNum. The dialog
     * is dismissed either by a failure that is not a nickname failure or by login().
     */
    private void register(final String userName, final String password)
    {
        // Reset so the first request below asks for nickname 1, each nickname retry asks for
        // the next number, and the retry count starts again.
        getNicknameNum = 0;
        errorNum = 0;
        mContext.showProgressDialog(
                getString(R.string.userdata_submiting), false);

        nickName = ApiManager.getHallApi().getMyNickname(++getNicknameNum);
        final Register reg;
        // An empty or null nickname from the API means the request is sent without one, and an
        // event is recorded for that case.
        if (TextUtils.isEmpty(nickName))
        {
            reg = new Register(this, userName, password, null, 0,
                    CommonUtilsInHall.getSdkLoginExtInfo());
            EventUtil.onEvent("event_num_nickname_touristaddnum");
        }
        else
        {
            reg = new Register(this, userName, password, nickName, 0,
                    CommonUtilsInHall.getSdkLoginExtInfo());
        }
        // The same callback object is passed to each retry Register, so every outcome from any
        // attempt arrives here.
        reg.setRegisterCompleted(new RegisterCompleted()
        {
            @Override
            public void onRegisterSucceed(String username, String password)
            {
                // On success the server-returned username and password go straight into login(),
                // which keeps the progress dialog open until the login finishes.
                login(username, password);
                EventUtil.onEvent("registersuccess");

            }

            @Override
            public void onRegisterFailed(int error, String message)
            {
                // Trace: nickname 1 is rejected, so nickname 2 is fetched and errorNum goes from 0
                // to 1. Nicknames 3 and 4 follow the same way, and errorNum reaches 3. When
                // nickname 4 is rejected, nickname 5 is fetched, but errorNum >= 3, so the request
                // goes out with a null nickname instead.
                if (error == nickRep || error == NICKNAME_ERROR)
                {
                    nickName = ApiManager.getHallApi().getMyNickname(++getNicknameNum);
                    // An empty next nickname ends the nickname attempts, and the request is sent
                    // with a null nickname.
                    if ("".equals(nickName))
                    {
                        EventUtil.onEvent("event_num_nickname_touristaddnum");
                        Register reg = new Register(mContext, userName, password, null, 0, CommonUtilsInHall.getSdkLoginExtInfo());
                        reg.setRegisterCompleted(this);
                        reg.register();
                    }
                    else if (errorNum >= maxErrorNum)
                    {
                        EventUtil.onEvent("event_num_nickname_touristaddnum");
                        Register reg = new Register(mContext, userName, password, null, 0, CommonUtilsInHall.getSdkLoginExtInfo());
                        reg.setRegisterCompleted(this);
                        reg.register();
                    }
                    else
                    {
                        // The counter rises only on this branch, so it counts retries made with a
                        // fetched nickname.
                        errorNum++;
                        Register reg = new Register(mContext, userName, password, nickName, 0, CommonUtilsInHall.getSdkLoginExtInfo());
                        reg.setRegisterCompleted(this);
                        reg.register();
                    }

                }
                else
                {
                    // Any other failure code ends the flow, and the server message is shown to the
                    // user.
                    mContext.dismissProgressDialog();
                    ToastUtils.showToast(message, Toast.LENGTH_SHORT);
                }
                // Recorded for every failure, including nickname failures that are then retried.
                EventUtil.onEvent("register_fail");
            }

            @Override
            public void onDestroy()
            {

            }
        });
        reg.register();
    }

    /**
     * Finishes each activity in the inherited mActivities collection except instances of this
     * class. login() calls it before opening the hall home screen.
     */
    private void finishOtherActivities()
    {
        for (Activity activity : mActivities)
        {
            if (!(activity instanceof UserNameRegisterActivity))
            {
                activity.finish();
            }
        }
    }

    /**
     * 登录
     */
    private void login(String username, String password)
    {
        // Logs in with the credentials returned by registration, using the same extra login info
        // as the Register requests.
        UserLoginHelper loginHelper = new UserLoginHelper(mContext);
        loginHelper.setLoginCompleted(new OnLoginCompletedListener()
        {

            @Override
            public void onLoginCompleted(int resultCode, String message,
                                         HashMap<String, Object> data)
            {
                // Dismisses the progress dialog opened by register() on both success and failure.
                dismissProgressDialog();
                // Only result code 0 is treated as success, which closes the other activities,
                // opens the hall home and finishes the login activities. Any other code shows the
                // returned message and leaves this screen open.
                if (resultCode == 0)
                {
                    finishOtherActivities();
                    UIHelper.showHallHomeActivity(
                            UserNameRegisterActivity.this);
                    UIHelper.finishAllLoginActivity();
                    Toast.makeText(UserNameRegisterActivity.this.mContext,
                            getString(R.string.register_success),
                            Toast.LENGTH_SHORT).show();

                }
                else
                {
                    Toast.makeText(UserNameRegisterActivity.this.mContext, message,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        loginHelper.login(10000, username, password, CommonUtilsInHall.getSdkLoginExtInfo());
    }

}
