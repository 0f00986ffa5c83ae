/*
 * Builds image views that load a URI with a 300 ms fade and center-crop scaling, and saves
 * pictures into a fixed folder on external storage before registering them with the system
 * gallery. A local file path is copied as it is. A remote address is first loaded through
 * HallImageLoader, and its completion callback hands the bitmap to the Bitmap overload, which
 * writes it out as a JPEG. Both save paths end in insertImage, which adds a MediaStore entry and
 * broadcasts a media-scan intent. They then post a toast through the main thread handler, so they
 * can be called from a worker thread.
 */
package com.uc108.mobile.gamecenter.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.listener.CtImageLoadingListener;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.ctimageloader.view.build.CtGenericDraweeHierarchyBuilder;
import com.uc108.ctimageloader.view.build.CtScaleType;
import com.uc108.mobile.gamecenter.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * 获取ImageView
     */
    public static ImageView getImageView(String uri, Context context) {
        // The default avatar is set as the view's background rather than as a hierarchy
        // placeholder, so it sits beneath whatever image loads; the drawing cache lets callers
        // read the rendered view back with getDrawingCache.
        CtSimpleDraweView mSimpleView;
        mSimpleView = new CtSimpleDraweView(context);
        mSimpleView.setDrawingCacheEnabled(true);
        mSimpleView.setBackgroundResource(R.drawable.default_avatar_img);

        CtGenericDraweeHierarchyBuilder builder = new CtGenericDraweeHierarchyBuilder(context);
        builder.setFadeDuration(300);
        builder.setActualImageScaleType(CtScaleType.CENTER_CROP);
        // The hierarchy builder is attached before loadImage so that the fade and scale type apply
        // to this load.
        mSimpleView.setCtGenericDraweeHierarchyBuilder(builder);
        HallFrescoImageLoader.loadImage(mSimpleView, uri);
        return mSimpleView;
    }

    /**
     * 获取ImageView
     */
    public static CtSimpleDraweView getSimpleDraweeView(String uri, Context context) {
        CtSimpleDraweView mSimpleView;
        mSimpleView = new CtSimpleDraweView(context);
        CtGenericDraweeHierarchyBuilder builder = new CtGenericDraweeHierarchyBuilder(context);
        builder.setFadeDuration(300);
        // Unlike getImageView, the default avatar here is the drawee placeholder, which the
        // hierarchy swaps out once the real image arrives.
        builder.setPlaceholderImage(context.getResources().getDrawable(R.drawable.default_avatar_img));
        builder.setActualImageScaleType(CtScaleType.CENTER_CROP);
        mSimpleView.setCtGenericDraweeHierarchyBuilder(builder);
        HallFrescoImageLoader.loadImage(mSimpleView, uri);
        return mSimpleView;
    }

    /**
     * 保存图片到相册；非本地图片先加载再保存
     */
    public static void saveImageToGallery(Context context, String bmp, boolean isLocalPic) {
        // For a remote picture this method returns at once; the save happens later inside the
        // loader callback, so the toast appears only after loading completes.
        if (!isLocalPic) {
            HallImageLoader.getInstance().loadImage(bmp, new CtImageLoadingListener() {
                @Override
                public void onLoadingStarted(String url, View view) {
                }

                @Override
                public void onLoadingComplete(int stateCode, String url, View view, Bitmap bitmap, String uri) {
                    // The loaded bitmap is re-encoded by the Bitmap overload rather than copied,
                    // so the saved file is always a freshly written JPEG.
                    saveImageToGallery(context, bitmap);
                }
            });
            return;
        }

        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "同城游");

        if (!appDir.exists()) {
            appDir.mkdir();
        }

        // The file name is the current time in milliseconds plus ".jpg", so each save gets a new
        // name and never overwrites an earlier picture.
        String fileName = System.currentTimeMillis() + ".jpg";

        File saveFile = new File(appDir, fileName);

        // On the local path, bmp is a file path and its bytes are copied unchanged, even though
        // the target is named .jpg.
        com.uc108.gamecenter.commonutils.utils.FileUtils.copyFile(new File(bmp), saveFile);
        // 其次把文件插入到系统图库
        insertImage(context, saveFile);

        // The toast is posted to the main thread handler because this method may run on a worker
        // thread.
        ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "已保存到相册", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 保存Bitmap到相册
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "同城游");
        if (!appDir.exists()) {
            appDir.mkdir();
        }

        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);

            // A quality of 100 is the highest JPEG quality, so compression loss is as small as the
            // encoder allows.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // On a write failure the method returns before insertImage and the toast, so nothing
            // is registered and the user sees no message; the finally block still runs.
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            // The finally block closes the stream on every path, including when an exception
            // skipped the close inside the try.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
        
        // 其次把文件插入到系统图库
        insertImage(context, file);

        ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "已保存到相册", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static void insertImage(Context context, File file) {
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), file.getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + file.getAbsolutePath())));
    }
}
