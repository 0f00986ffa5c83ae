/*
 * Reads a user ID from a card QR code in an image the user picks, then opens the add-friend screen
 * for that ID. pickImage starts an image chooser. onActivityResult takes the returned Uri and
 * calls readUserId, which checks the decoded text against the expected URL shape and takes the
 * trailing digits. decode does the image work: a bounds-only pass to size the image, a downsampled
 * decode, then ZXing's QRCodeReader on the pixels. A cancelled pick is ignored, while an image
 * without a matching code shows a toast and leaves the screen open for another pick.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.uc108.hallcommonutils.utils.HallRequestUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.profilemodule.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 扫一扫：读出名片二维码（QrPopUpWindow.getRealQrcode：大厅地址加 TcyAppUrl 链接，最后是 userID=用户ID）
 * 中的用户，打开加好友界面。没有相机可用，图片从系统相册选取
 */
public class QRCodeScanActivity extends BaseActivity {
    private static final int REQUEST_PICK_IMAGE = 1;
    private static final int REQUEST_ADD_FRIEND = 2;
    /**
     * The decoded text must start with the hall base URL followed by this path, and must contain
     * QR_USER_ID.
     */
    private static final String QR_PATH = "/ClientMisc/TcyAppUrl?";
    private static final String QR_USER_ID = "&userID=";
    /** 加好友界面的来源：FriendAddActivity.FROM_SCAN */
    private static final String FROM_SCAN = "扫一扫";

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_qrcode_scan);
        findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_scan_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
        // Opens the chooser only on first creation, so recreating the activity does not open it a
        // second time.
        if (onSavedInstanceState == null) {
            pickImage();
        }
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, a cancelled pick or a missing Uri are ignored without a
        // message.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String userId = readUserId(data.getData());
        if (TextUtils.isEmpty(userId)) {
            Toast.makeText(mContext, R.string.qr_scan_no_code, Toast.LENGTH_SHORT).show();
            return;
        }
        // The screen finishes right after handing the ID to the add-friend screen.
        ApiManager.getFriendApi().openFriendAddActivity(this, FROM_SCAN, userId, REQUEST_ADD_FRIEND, 0);
        finish();
    }

    /**
     * 图片中名片二维码的用户ID，没有时为 null
     */
    private String readUserId(Uri uri) {
        String text = decode(uri);
        if (text == null || !text.startsWith(HallRequestUtils.getBaseUrl() + QR_PATH) || !text.contains(QR_USER_ID)) {
            return null;
        }
        // lastIndexOf makes the final marker count; "...&userID=12345" gives "12345", while a tail
        // such as "123&x=1" fails the digit check and gives null.
        String userId = text.substring(text.lastIndexOf(QR_USER_ID) + QR_USER_ID.length());
        return !userId.isEmpty() && TextUtils.isDigitsOnly(userId) ? userId : null;
    }

    private String decode(Uri uri) {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first pass only fills outWidth and outHeight, without allocating pixels.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            return null;
        }
        // 按屏幕尺寸缩小解码，避免整张原图占用内存
        int maxSide = Math.max(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        options.inSampleSize = 1;
        // Doubles the sample size while the halved long side is still at least the screen's long
        // side. For a 4000 px image on a 1920 px screen, 4000/2=2000 gives 2, then 4000/4=1000
        // stops. If no size was read, the loop does not run.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The pixels were already copied into the array, so the bitmap can be recycled before the
        // slower decode.
        bitmap.recycle();
        // 透明处当作白底
        for (int i = 0; i < pixels.length; i++) {
            // Pixels less than half opaque are replaced with white, so a transparent background is
            // not read as dark.
            if (Color.alpha(pixels[i]) < 0x80) {
                pixels[i] = Color.WHITE;
            }
        }
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (ReaderException e) {
            // A code that is not found or cannot be read gives null, which readUserId turns into
            // no user.
            return null;
        }
    }
}
