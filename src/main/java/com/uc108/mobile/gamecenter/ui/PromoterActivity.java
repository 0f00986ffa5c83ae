/*
 * Lets a logged-in user bind a numeric promoter code, prefilled from the recommender stored in
 * ChannelUtils, and then checks whether a draw-award screen should follow. Submission runs as a
 * chain of callbacks: modifySuperior on HallRequestManager, then getDtLocation on the profile API,
 * then canShowDtDrawAward. Only the last step's reply closes the screen. The progress dialog
 * opened on submit stays up across the chain and is dismissed on each error or on the final
 * result. mTvError carries both error and success text, and any edit hides it again.
 */
package com.uc108.mobile.gamecenter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commonutils.utils.AndroidInputBoard;
import com.uc108.hallcommonutils.utils.ChannelUtils;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.hallcommonutils.utils.MyTextUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.profile.ProfileApi;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.util.HallConfigManager;

import org.json.JSONObject;

public class PromoterActivity extends BaseActivity {
    private ImageButton mBtnBack;
    private EditText mEtUsername;
    private Button mBtnSubmit;
    private TextView mTvError;
    /**
     * Runs the delayed keyboard request; onDestroy clears its queue so the runnable can't reach
     * the edit field after the activity is gone.
     */
    private Handler mHandler = new Handler();
    private ImageView clearIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_superior);
        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void initUI() {
        mEtUsername = (EditText) findViewById(R.id.et_username);
        mEtUsername.addTextChangedListener(textWatcher);
        mBtnSubmit = (Button) findViewById(R.id.btn_save);
        mBtnSubmit.setOnClickListener(onClickListener);
        mBtnBack = (ImageButton) findViewById(R.id.ibtn_back);
        mBtnBack.setOnClickListener(onClickListener);
        mTvError = (TextView) findViewById(R.id.tv_error);
        clearIv = (ImageView) findViewById(R.id.clearIv);
        
        // Prefills the current recommender and places the cursor at its end.
        mEtUsername.setText(ChannelUtils.getTcyRecommender());
        mEtUsername.setSelection(mEtUsername.getText().toString().length());

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AndroidInputBoard.showInputMethod(mEtUsername);
            }
        }, 300);
        // Clearing the text also fires afterTextChanged, which disables submit and hides the
        // error.
        clearIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mEtUsername.setText("");

            }
        });
    }

    /**
     * One listener serves both buttons and tells them apart by view identity.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mBtnBack) {
                finish();
            } else if (v == mBtnSubmit) {
                submitNewSuperior();
            }
        }
    };

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            LogUtil.d("onTextChanged");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            LogUtil.d("beforeTextChanged");
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Submit is enabled only while the field holds text.
            if (!TextUtils.isEmpty(mEtUsername.getText())) {
                mBtnSubmit.setEnabled(true);
            } else {
                mBtnSubmit.setEnabled(false);
            }
            hideError();
        }
    };

    private void submitNewSuperior() {
        // Without a login nothing is sent; only the error text is shown.
        if (!ApiManager.getAccountApi().isLogined()) {
            showError(R.string.please_login);
            return;
        }
        // Spaces anywhere are stripped, so "12 34" is submitted as "1234".
        final String superior = mEtUsername.getText().toString().replace(" ", "");
        if (TextUtils.isEmpty(superior)) {
            showError(R.string.input_right_superior);
            return;
        } else {
            try {
                // Only digit strings that Integer.parseInt accepts pass. A leading sign is not
                // allowed, and ten-digit codes above 2147483647 are rejected.
                if (!TextUtils.isDigitsOnly(superior)) {
                    showError(R.string.input_right_superior);
                    return;
                }
                Integer.parseInt(superior);
            } catch (Exception e) { //规定推广码为纯数字
                showError(R.string.input_right_superior);
                return;
            }
        }

        // The dialog is not cancelable. It stays up through the callbacks below until an error or
        // the final result dismisses it.
        mContext.showProgressDialog(R.string.submiting, false);

        // Sends the new code together with the previously stored recommender. The stored value is
        // replaced only after the server accepts the new one.
        HallRequestManager.getInstance().modifySuperior(new HallRequestManager.ModifySuperiorListener() {
            @Override
            public void onResult() {
                // The success text reuses the error view, and the dialog stays up while the
                // draw-award check runs.
                showError(R.string.bind_success);
                EventUtil.onEvent("modifysuperiorsuccess");
                // Records the binding in HallConfigManager and in the profile API, together with
                // the current user id, for the draw-award flow.
                HallConfigManager.getInstance().setBindSuperior(true);
                ApiManager.getProfileApi().setBindSuperiorForDrawAward(true);
                ApiManager.getProfileApi().setUserForDrawAward(ProfileManager.getInstance().getUserProfile().getUserId());
                ChannelUtils.setTcyRecommender(superior);

                showDtDrawAwardIfNeed();
            }

            @Override
            public void onError(VolleyError e) {
                showError(R.string.network_error);
                dismissProgressDialog();
            }

            @Override
            public void onResultError(String errorMsg) {
                // The server message goes through MyTextUtil.removeLetters before it is shown.
                showError(MyTextUtil.removeLetters(errorMsg));
                dismissProgressDialog();
            }
        }, superior, ChannelUtils.getTcyRecommender(),getRequestTag());

    }

    private void showDtDrawAwardIfNeed() {
        ApiManager.getProfileApi().getDtLocation(new ProfileApi.DtLocationListener() {
            @Override
            public void onResult(String province, String city, String county, String address) {
                canShowDtDrawAward(province, city, county);
            }

            @Override
            public void onError() {
                // A failed location lookup still runs the check, passing empty province, city and
                // county.
                canShowDtDrawAward("", "", "");
            }
        });
    }

    private void canShowDtDrawAward(String province,String city,String county) {
        HallRequestManager.getInstance().canShowDtDrawAward(ProfileManager.getInstance().getUserProfile().getUserId(), province,city,county, new HallRequestManager.ResponseListener<JSONObject>() {
            @Override
            public void onResult(JSONObject result) {
                LogUtil.e(result+"");
                // Hides the input and button first, so only the result text remains until the
                // screen finishes.
                mBtnSubmit.setVisibility(View.GONE);
                mEtUsername.setVisibility(View.GONE);
                dismissProgressDialog();
                // A reply without "Status" counts as 6. The value is stored in the profile API
                // either way. Only 1 or 5 opens DtDrawAwardActivity, before the toast and finish.
                int status =result.optInt("Status",6);
                ApiManager.getProfileApi().setStatusForDrawAward(status);
                if (status==1 || status==5)
                {
                    Intent intent = new Intent(mContext, DtDrawAwardActivity.class);
                    startActivity(intent);
                }
                Toast.makeText(mContext, "推广号提交成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the dialog closes but the screen stays open. The code is already
                // bound and the inputs are still visible.
                dismissProgressDialog();
            }
        }, getRequestTag());
    }

    private void showError(String error) {
        mTvError.setText(error);
        mTvError.setVisibility(View.VISIBLE);
    }

    /**
     * Resolves a string resource and shows it through the String overload.
     */
    private void showError(int stringId) {
        showError(getString(stringId));
    }

    private void hideError() {
        // INVISIBLE rather than GONE keeps the error line's space in the layout, so the form does
        // not shift when it reappears.
        mTvError.setVisibility(View.INVISIBLE);
    }
}
