/*
 * Screen that shows the user's avatar in a full-width square, with a badge for the review state,
 * and lets the user upload a new one. onCreate finds the views, draws the avatar from
 * UserDataCenter and registers a data-change listener that redraws on result 11. It also asks the
 * server for user info, but only when MyUserinfoDataManager reports empty data. renderUI is the
 * single drawing path, used on create, after the server reply and on the listener event. A
 * successful upload stores the new URL in UserDataCenter with auditing status and adds it to the
 * local portrait cache when portrait data already existed. It then reports task completion through
 * ProfileRequestManager.completeTask.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ct108.plugin.AppProtocol;
import com.ct108.sdk.avatarUploader.AvatarUploader;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.data.ImageData;
import com.uc108.ctimageloader.database.PortraitImageDataOperator;
import com.uc108.ctimageloader.listener.CtControllerListener;
import com.uc108.ctimageloader.model.CtImageSize;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.FileUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.profile.bean.PortraitInfo;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.ctdatacenter.listener.UserDataChangeListener;
import com.uc108.mobile.ctdatacenter.listener.UserDataChangeListenerWrapper;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.UserInfoBean;
import com.uc108.mobile.gamecenter.profilemodule.request.ProfileRequestManager;
import com.uc108.mobile.gamecenter.profilemodule.utils.MyUserinfoDataManager;

import java.util.HashMap;
import java.util.List;

/**
 * [头像选择调整界面]
 *
 */
public class ChooseProfileActivity extends BaseActivity {

    /**
     * Tapping this image starts the avatar upload flow.
     */
    private ImageView mIvChooseProfile;

    private RelativeLayout mRlAvatar;

    private CtSimpleDraweView mIvAvatar;

    /**
     * Badge laid over the avatar that shows the reviewing or review-failed state.
     */
    private ImageView mReviewIv;


    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_choose_profile);
        // Views must be found before showAvatar, because showAvatar returns without drawing while
        // they are null.
        initViews();
        showAvatar();
        initListeners();
        // Registered here and removed in onDestroy, so the listener never outlives the screen.
        UserDataChangeListenerWrapper.addUserDataChangeListener(userDataChangeListener);
        // The server request runs only on an empty cache. Otherwise the screen draws purely from
        // local data.
        if (MyUserinfoDataManager.getInstance().isDataEmpty()) {

            getUserInfo();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserDataChangeListenerWrapper.removeUserDataChangeListener(userDataChangeListener);
    }

    private UserDataChangeListener userDataChangeListener = new UserDataChangeListener() {

        @Override
        public void onUserDataChangeListener(int result, String msg,
                HashMap<String, Object> hashMap) {
            // Only result 11 triggers a redraw. Every other result code is ignored.
            if (result == 11) {//重设头像成功
                showAvatar();
            }
        }
    };

    private void getUserInfo() {
        // The user id is turned into a string and passed as both of the request's last two
        // arguments.
        String userid = AppProtocol.getInstance().getUserId() + "";

        ProfileRequestManager.getUserInfos(new ProfileRequestManager.UserInfosListener() {

            @Override
            public void onResult(String message, boolean status, String statusCode,
                    UserInfoBean userInfoBean, List<AppBean> appShowList) {

                // The dialog is dismissed on both success and error, so it cannot stay on screen
                // after the reply.
                dismissProgressDialog();
                if (status && userInfoBean != null) {
                    PortraitInfo portraitInfo = userInfoBean.getPortraitInfo();

                    PortraitData portraitData = UserDataCenter.getInstance()
                            .getPortraitData();
                    // The server values are copied only into an existing PortraitData. If
                    // UserDataCenter holds none, renderUI falls back to the cached avatar.
                    if (portraitData != null && portraitInfo != null) {
                        portraitData.portraiturl = portraitInfo.getPortraitUrl();
                        portraitData.status = portraitInfo.getPortraitStatus();
                        UserDataCenter.getInstance()
                                .setPortraitData(portraitData);
                    }

                    renderUI();

                }

            }

            @Override
            public void onError() {
                dismissProgressDialog();

            }
        }, getRequestTag(), userid, userid);

    }

    private void initViews() {
        mIvChooseProfile = (ImageView) findViewById(R.id.iv_choose_profile);
        mReviewIv = (ImageView) findViewById(R.id.iv_review_status);
        mRlAvatar = (RelativeLayout) findViewById(R.id.rl_avtar);
        mIvAvatar = (CtSimpleDraweView) findViewById(R.id.iv_avatar);

        // The avatar container becomes a square as wide as the screen. For example, on a 1080 px
        // wide display it becomes 1080 by 1080 px.
        int width = Utils.displayMetrics().widthPixels;
        ViewGroup.LayoutParams lp = mRlAvatar.getLayoutParams();
        lp.width = width;
        lp.height = width;
        mRlAvatar.setLayoutParams(lp);
    }

    private void showAvatar() {
        // This guard makes the method safe to call before initViews has run.
        if (mIvAvatar == null || mReviewIv == null) {
            return;
        }
        renderUI();
    }

    private void renderUI() {
        PortraitData portraitData = UserDataCenter.getInstance()
                .getPortraitData();

        // Portrait data with a non-empty URL decides both the image and the badge. Otherwise the
        // local avatar cache is used and no badge is shown.
        if (portraitData != null
                && !TextUtils.isEmpty(portraitData.portraiturl)) {
            {
                int status = portraitData.status;
                // Auditing shows the reviewing badge and audit failure shows the failure badge.
                // Any other status hides the badge.
                if (status == PortraitData.STATUS_AUDING) {
                    mReviewIv.setVisibility(View.VISIBLE);
                    mReviewIv.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_avatar_reviewing));

                } else if (status == PortraitData.STATUS_AUDINGFAILED) {
                    mReviewIv.setVisibility(View.VISIBLE);
                    mReviewIv.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_avatar_review_fail));

                } else {
                    mReviewIv.setVisibility(View.GONE);

                }

            }

            String photoUrl = portraitData.portraiturl;
            displayAavtar(photoUrl);

        } else {
            // The cache is looked up by the profile's user id. If no entry exists, the URL stays
            // empty and displayAavtar shows the default head.
            String userId = ProfileManager.getInstance().getUserProfile()
                    .getUserId() + "";
            ImageData userAvatar = PortraitImageDataOperator
                    .getUserAvatar(userId);
            String avatarUrl;
            avatarUrl = userAvatar == null ? "" : userAvatar.url;
            displayAavtar(avatarUrl);
            mReviewIv.setVisibility(View.GONE);
        }

    }

    private void displayAavtar(String photoUrl) {
        // An empty or null URL loads the bundled default head drawable instead of a network image.
        if (TextUtils.isEmpty(photoUrl)) {
            HallImageLoader.getInstance().loadImage(mIvAvatar,
                    FileUtils.transResidToUri(R.drawable.head_default), true,
                    false, null);
        } else {
            // The URL is prefetched and then loaded into the view. Only this branch attaches a
            // listener, and only its onFailure does anything.
            HallImageLoader.getInstance().prefetchImage(photoUrl);

            HallImageLoader.getInstance().loadImage(mIvAvatar,
                    Uri.parse(photoUrl), true, false, new CtControllerListener() {

                        @Override
                        public void onSubmit(String id, Object callerContext) {
                        }

                        @Override
                        public void onIntermediateImageSet(String id,
                                CtImageSize imageSize) {
                        }

                        @Override
                        public void onIntermediateImageFailed(String id,
                                Throwable throwable) {
                        }

                        @Override
                        public void onFinalImageSet(String id,
                                CtImageSize imageSize, Animatable animatable) {
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            // On failure, a task is queued on ThreadManager that loads the default
                            // head into the same view.
                            ThreadManager.getInstance().addTask(
                                    new TaskBase() {

                                        @Override
                                        public void run() {
                                            HallImageLoader
                                                    .getInstance()
                                                    .loadImage(
                                                            mIvAvatar,
                                                            FileUtils
                                                                    .transResidToUri(R.drawable.head_default),
                                                            true, false, null);
                                        }
                                    });
                        }

                        @Override
                        public void onRelease(String id) {
                        }

                    });
        }

    }

    private void initListeners() {

        // One shared listener closes the screen. It is attached to the avatar image as well as
        // both back controls.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseProfileActivity.this.finish();
            }
        };

        mIvAvatar.setOnClickListener(listener);
        findViewById(R.id.ibtn_back).setOnClickListener(listener);
        findViewById(R.id.ll_back).setOnClickListener(listener);

        mIvChooseProfile.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The upload flow runs through AvatarUploader, which reports back through
                // onSuccess or onFailure.
                AvatarUploader.startUpload(mContext, new AvatarUploader.Callback() {
                    @Override
                    public void onSuccess(String fileUrl, String fileName) {
                        Toast.makeText(mContext,getString(R.string.toast_uploadavator_success),
                                Toast.LENGTH_SHORT).show();

                        PortraitData portraitData = UserDataCenter
                                .getInstance().getPortraitData();
                        // Without existing portrait data a new object is created, and the local
                        // image cache gets no entry. With existing data the cache gets an entry
                        // that keeps the current headframe URL.
                        if (portraitData == null) {
                            portraitData = new PortraitData();
                        } else {

                            ImageData imageData = new ImageData(String.valueOf(ProfileManager.getInstance().
                                    getUserProfile().getUserId()),fileUrl,"","",UserDataCenter.getInstance().getPortraitData().headframeUrl);
                            PortraitImageDataOperator
                                    .addPortraitImageData(imageData);
                        }
                        portraitData.portraiturl = fileUrl;
                        // The new avatar is marked as under audit, so the next renderUI shows the
                        // reviewing badge.
                        portraitData.status = PortraitData.STATUS_AUDING;
                        UserDataCenter.getInstance()
                                .setPortraitData(portraitData);

                        // Both callbacks are empty, so the result of this report never affects the
                        // screen. The two arguments are both 1.
                        ProfileRequestManager.completeTask(
                                new ProfileRequestManager.CompleteTasListener() {

                                    @Override
                                    public void onResult(int status,
                                            boolean successed, String msg) {


                                    }

                                    @Override
                                    public void onError() {

                                    }
                                },
                                1,
                                1);

                    }

                    @Override
                    public void onFailure(String message, String error) {
                        // The uploader's own message is shown as it is.
                        Toast.makeText(mContext, message,
                                Toast.LENGTH_SHORT).show();

                    }


                });

            }
        });

    }

}
