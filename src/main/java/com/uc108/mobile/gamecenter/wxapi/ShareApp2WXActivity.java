/*
 * Reads the share fields once in onCreate, from a Share object when the intent carries one and
 * otherwise from separate extras, then waits for a tap. A tap on friend or moments, with a
 * network, builds a key-value map for CtShareSDK.share and finishes the activity at once. The SDK
 * listener then shows a toast and reports the outcome through sendResultBroadcast. Any other tap,
 * on cancel or on the root view, reports a cancel and closes.
 */
package com.uc108.mobile.gamecenter.wxapi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.hallcommonutils.utils.ChannelUtils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.mobile.api.hall.bean.Share;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.ctsharesdk.CtShareSDK;
import com.uc108.mobile.ctsharesdk.listener.CtShareListener;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;

import java.util.HashMap;

/**
 * Lets the user share a text or link to WeChat friends or WeChat moments. The share comes as a
 * Share object ("share") or as separate extras (shareTitle, shareContent, shareUrl, imageUrl,
 * bigImgUrl, shareType). With isFromWeb the outcome is broadcast to the web page
 * (HallBroadcastManager.TAG_ON_SHARETO_WX, result 1 completed, 2 error, 3 cancelled).
 */
public class ShareApp2WXActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Share type of a big picture rather than a link.
     */
    private static final int SHARE_TYPE_BIG_IMAGE = 2;
    private static final int SDK_TYPE_WX_FRIEND = 0;
    private static final int SDK_TYPE_WX_MOMENTS = 1;

    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private String imageUrl;
    private String bigImgUrl;
    /**
     * From extras this defaults to 0, which is not SHARE_TYPE_BIG_IMAGE, so such a share takes the
     * link form unless shareType says otherwise.
     */
    private int shareType;
    private boolean isFromWeb;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_share_app2wx);
        CtShareSDK.init(this);
        Intent intent = getIntent();
        Share share = (Share) intent.getSerializableExtra("share");
        if (share != null) {
            shareTitle = share.title;
            shareContent = share.content;
            shareUrl = share.url;
            imageUrl = share.imgUrl;
            bigImgUrl = share.bigImgUrl;
            shareType = share.shareType;
        } else {
            shareTitle = intent.getStringExtra("shareTitle");
            shareContent = intent.getStringExtra("shareContent");
            shareUrl = intent.getStringExtra("shareUrl");
            imageUrl = intent.getStringExtra("imageUrl");
            bigImgUrl = intent.getStringExtra("bigImgUrl");
            shareType = intent.getIntExtra("shareType", 0);
        }
        isFromWeb = intent.getBooleanExtra("isFromWeb", false);
        findViewById(R.id.btn_share_wx_friend).setOnClickListener(this);
        findViewById(R.id.btn_share_wx_moments).setOnClickListener(this);
        findViewById(R.id.btn_share_cancel).setOnClickListener(this);
        findViewById(R.id.ll_share_root).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap that closely follows the previous one is dropped, so a quick double tap does not
        // start two shares or send two results.
        if (CommonUtilsInHall.isFastDouleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_share_wx_friend || id == R.id.btn_share_wx_moments) {
            // Without a network the activity stays open and nothing is broadcast, so the user can
            // try again.
            if (!NetUtils.hasNetWork()) {
                ToastUtils.showToastNoRepeat(R.string.net_disconnect);
                return;
            }
            share(id == R.id.btn_share_wx_moments ? SDK_TYPE_WX_MOMENTS : SDK_TYPE_WX_FRIEND);
        } else {
            // The cancel button and a tap on the root view both count as a cancel (3).
            sendResultBroadcast(3);
            finish();
        }
    }

    private void share(int sdkType) {
        EventUtil.onEvent("event_number_click_share");
        HashMap<Object, Object> cpInfo = new HashMap<Object, Object>();
        // The map mixes a String key for the activity with Integer keys for the content, and all
        // of them are read by CtShareSDK.share.
        cpInfo.put("Activity", this);
        // The big-picture form needs both type 2 and a non-empty bigImgUrl. Type 2 with no big
        // image falls back to the link form.
        if (shareType == SHARE_TYPE_BIG_IMAGE && !TextUtils.isEmpty(bigImgUrl)) {
            cpInfo.put(0, 1);
            cpInfo.put(5, bigImgUrl);
        } else {
            cpInfo.put(0, 2);
            if (TextUtils.isEmpty(shareUrl)) {
                // With no link given, the share_url string is filled in with the hall's channel
                // through String.format.
                cpInfo.put(8, String.format(getString(R.string.share_url), ChannelUtils.getTcyChannel()));
            } else {
                cpInfo.put(8, shareUrl);
            }
            if (TextUtils.isEmpty(imageUrl)) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                // Only a launcher icon larger than 100 on both sides is scaled. A 144x144 icon
                // becomes 100x100 and the original is recycled, while 96x96 or 144x96 is passed as
                // it is. A failed decode adds no picture.
                if (bitmap != null && bitmap.getHeight() > 100 && bitmap.getWidth() > 100) {
                    Bitmap bitmapTemp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                    cpInfo.put(6, bitmapTemp);
                    bitmap.recycle();
                } else if (bitmap != null) {
                    cpInfo.put(6, bitmap);
                }
            } else {
                cpInfo.put(5, imageUrl);
            }
        }
        // An empty title or content falls back to app strings, so keys 1 and 3 always get text.
        cpInfo.put(1, TextUtils.isEmpty(shareTitle) ? getString(R.string.tcy) : shareTitle);
        cpInfo.put(3, TextUtils.isEmpty(shareContent) ? getString(R.string.share_description) : shareContent);
        CtShareSDK.share(sdkType, false, cpInfo, new CtShareListener() {
            @Override
            public void onError(int code, String message) {
                // The toast is posted through runOnUiThread, so it shows even if the SDK calls
                // back from another thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        ToastUtils.showLongToastNoRepeat(R.string.share_fail);
                    }
                });
                sendResultBroadcast(2);
            }

            @Override
            public void onComplete(int code, HashMap<String, Object> result) {
                runOnUiThread(new Runnable() {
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
        // Closes right after handing off the share. The listener still reports the outcome later,
        // using the isFromWeb value read in onCreate.
        finish();
    }

    /**
     * Result codes: 1 completed, 2 error, 3 cancelled. Only a share started by a web page is
     * answered.
     */
    private void sendResultBroadcast(int result) {
        if (!isFromWeb) {
            return;
        }
        // Sent with sendBroadcast, with the code in the int extra "result".
        Intent intent = new Intent(HallBroadcastManager.TAG_ON_SHARETO_WX);
        intent.putExtra("result", result);
        sendBroadcast(intent);
    }
}
