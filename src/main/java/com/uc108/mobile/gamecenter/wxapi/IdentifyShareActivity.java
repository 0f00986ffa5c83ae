/*
 * A dialog-style screen prompts the user to gather votes for a local verification. It shares a
 * vote link to WeChat friends or moments. The type extra picks one of three view stubs to inflate,
 * for not started, in progress or succeeded, and only that stub's buttons are wired to onClick. A
 * share click builds the link once from the intent extras and profile, then hands it to the share
 * SDK and closes the screen. The SDK callbacks show a toast and broadcast a result code. Font
 * scaling is forced back to the default through getResources.
 */
package com.uc108.mobile.gamecenter.wxapi;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.HallRequestUtils;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.ctsharesdk.CtShareSDK;
import com.uc108.mobile.ctsharesdk.listener.CtShareListener;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;

public class IdentifyShareActivity extends BaseActivity implements View.OnClickListener {
    private View startIdentifyView, inIdentifyView, identifySuccessView;
    private ImageButton cancelIbt, wantWxLineIbt, inWxLineIbt, inWxFriendIbt, wantWxFriendIbt;
    private Button suerBtn;
    private int type;//0:开始认证view， 1正在认证， 2认证成功
    /**
     * Holds the base path at first. initUrl appends the query string to it once and uses tag to
     * mark it as done.
     */
    private String shareUrl = HallRequestUtils.getUserUrl() + "/activity/vote/";
    private int tag = 0;
    private int age;
    private int sex;
    private String avator;
    private String preavator;
    private String area;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_identifyshare);
        CtShareSDK.init(this);
        age = getIntent().getIntExtra("age", 0);
        sex = getIntent().getIntExtra("sex", 0);
        avator = getIntent().getStringExtra("avator");
        preavator = getIntent().getStringExtra("preavator");
        area = getIntent().getStringExtra("area");
        // With no type extra the value is -1, no stub is inflated, and the screen shows only the
        // base layout.
        type = getIntent().getIntExtra("type", -1);
        initUI(type);
    }

    private void initUI(int type) {
        if (type == 0) {
            // The vote target defaults to 8 when the caller sends no totalNum.
            int totalNum = getIntent().getIntExtra("totalNum", 8);
            startIdentifyView = ((ViewStub)findViewById(R.id.vs_dialog_wantidentify)).inflate();
            wantWxLineIbt = (ImageButton)startIdentifyView.findViewById(R.id.ibt_wantidentify_weixinline);
            wantWxFriendIbt = (ImageButton)startIdentifyView.findViewById(R.id.ibt_wantidentify_weixinfriend);
            cancelIbt = (ImageButton)startIdentifyView.findViewById(R.id.btn_cancel);
            TextView totalNumTv = (TextView)startIdentifyView.findViewById(R.id.tv_wantidentify_totalnum);
            totalNumTv.setText("召集" + totalNum + "个小伙伴帮忙投票即可参与上榜");
            cancelIbt.setOnClickListener(this);
            wantWxFriendIbt.setOnClickListener(this);
            wantWxLineIbt.setOnClickListener(this);
        } else if (type == 1) {
            int totalNum = getIntent().getIntExtra("totalNum", 8);
            int curNum = getIntent().getIntExtra("curNum", 0);
            int needNum = (totalNum - curNum);
            inIdentifyView = ((ViewStub)findViewById(R.id.vs_dialog_inidentify)).inflate();
            inWxLineIbt = (ImageButton)inIdentifyView.findViewById(R.id.ibt_inidentify_weixinline);
            inWxFriendIbt = (ImageButton)inIdentifyView.findViewById(R.id.ibt_inidentify_weixinfriend);
            cancelIbt = (ImageButton)inIdentifyView.findViewById(R.id.btn_cancel);
            TextView progressTv = (TextView)inIdentifyView.findViewById(R.id.tv_inidentify_progress_);
            ProgressBar progressBar = (ProgressBar)inIdentifyView.findViewById(R.id.pb_inidentify_progress);
            double progress = 0;
            if (totalNum != 0) {
                // This is the share still left, as a percentage. For example, totalNum 8 and
                // curNum 3 give 62.5, which the pattern "#" rounds half-even to "62". The bar is
                // then set to 38. A total of 0 leaves the value at 0.
                progress = 100 - (curNum * 100 * 1.0) / totalNum;
            }
            DecimalFormat df = new DecimalFormat("#");
            String mprogress = df.format(progress);
            if (curNum == 0) {
                progressTv.setText("加油！");
            } else {
                progressTv.setText("加油！还剩" + mprogress + "%");
            }
            // The bar shows the completed share, which is the complement of the remaining value
            // printed in the text.
            progressBar.setProgress(100 - Integer.parseInt(mprogress));
            TextView tip1Tv = (TextView)inIdentifyView.findViewById(R.id.tv_tips1);
            tip1Tv.setText("还需要" + needNum + "个小伙伴投票~");
            cancelIbt.setOnClickListener(this);
            inWxLineIbt.setOnClickListener(this);
            inWxFriendIbt.setOnClickListener(this);
        } else if (type == 2) {
            identifySuccessView = ((ViewStub)findViewById(R.id.vs_dialog_identifysuccess)).inflate();
            suerBtn = (Button)identifySuccessView.findViewById(R.id.btn_sure);
            suerBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated taps in quick succession are dropped, which keeps one tap from starting two
        // shares.
        if (CommonUtilsInHall.isFastDouleClick()) {
            return;
        }
        int id = v.getId();
        // Offline the share buttons only warn; online they share to WeChat friends or moments.
        if (id == R.id.ibt_wantidentify_weixinfriend || id == R.id.ibt_inidentify_weixinfriend) {
            if (!NetUtils.hasNetWork()) {
                ToastUtils.showToastNoRepeat(R.string.net_disconnect);
            } else {
                shareWeChat(false);
            }
        } else if (id == R.id.ibt_wantidentify_weixinline || id == R.id.ibt_inidentify_weixinline) {
            if (!NetUtils.hasNetWork()) {
                ToastUtils.showToastNoRepeat(R.string.net_disconnect);
            } else {
                shareWeChat(true);
            }
        } else if (id == R.id.btn_cancel) {
            finish();
        } else if (id == R.id.btn_sure) {
            finish();
        }

    }

    private void shareWeChat(boolean isWXMoments) {
        // 分享统计
        EventUtil.onEvent("event_number_click_share");

        // 分享所需数据
        HashMap<Object, Object> cpInfo = new HashMap<Object, Object>();
        cpInfo.put(0, 2);
        // URL
        if(tag == 0){
        	initUrl();
        }
        cpInfo.put(8, shareUrl);
        // 内容
        cpInfo.put(3, "在同城游，成为明星只需要动动手指就行！帮我完成本地认证，一步一步走向星光大道！");
        // 图标
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        // 缩略图压缩为100 x 100
        if(bitmap.getHeight() > 100 && bitmap.getWidth() > 100){
            Bitmap bitmapTemp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
            cpInfo.put(6, bitmapTemp);
            bitmap.recycle();
        }else{
            cpInfo.put(6, bitmap);
        }
        // 标题
        cpInfo.put(1, "想拥有“明星”认证，成为网红，只需要……");
        
        // 分享
        CtShareSDK.share(isWXMoments ? 1 : 0, false, cpInfo, new CtShareListener() {
            @Override
            public void onError(int code, String message) {
                // The toast is posted through runOnUiThread so it runs on the main thread
                // whichever thread calls back.
                mContext.runOnUiThread(new Runnable() {
                    public void run() {
                        ToastUtils.showLongToastNoRepeat(R.string.share_fail);
                    }
                });
                sendResultBroadcast(2);
            }

            @Override
            public void onComplete(int code, HashMap<String, Object> result) {
                mContext.runOnUiThread(new Runnable() {
                    public void run() {
                        ToastUtils.showLongToastNoRepeat(R.string.share_success);
                    }
                });
                sendResultBroadcast(1);
                EventUtil.onEvent("event_number_success_share");
            }

            @Override
            public void onCancel() {
                sendResultBroadcast(3);
            }
        });

        // The screen closes right after the share is started. Results reach other screens only
        // through the broadcasts sent by the callbacks.
        finish();
    }
    
    /**
     * Codes sent here are 1 on success, 2 on error and 3 on cancel, under the result extra.
     */
    private void sendResultBroadcast(int result){
        Intent intent = new Intent(HallBroadcastManager.TAG_ON_SHARETO_WX);
        intent.putExtra("result", result);
        sendBroadcast(intent);
    }
    
    private void initUrl() {
    	StringBuffer urlSb = new StringBuffer();
    	urlSb.append(shareUrl);
    	// Text values are URL-encoded, while userid, sex and age are appended as they are.
    	urlSb.append("?username=" + encodeParam(ProfileManager.getInstance().getUserProfile().getNickName()));
    	urlSb.append("&userid=" + ProfileManager.getInstance().getUserProfile().getUserId());
    	urlSb.append("&area=" + encodeParam(area));
    	urlSb.append("&avator=" + encodeParam(avator));
    	urlSb.append("&preavator=" + encodeParam(preavator));
    	urlSb.append("&sex=" + sex);
    	urlSb.append("&age=" + age);
    	shareUrl = urlSb.toString();
    	tag = 1;
    }

    private static String encodeParam(Object value) {
        // String.valueOf turns a null value into the text "null", so a missing extra is sent as
        // that word.
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources here resets the scale before the superclass handles the change.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Any non-default scale makes it replace the whole configuration with Configuration
        // defaults. Text therefore renders at scale 1 whatever the system setting.
        if (res.getConfiguration().fontScale != 1) {// 非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }
}
