// Stand-in for the maker's image loader library: static shortcuts over HallImageLoader (pictures, avatars, GIFs).
package com.uc108.ctimageloader;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.uc108.ctimageloader.listener.CtControllerListener;
import com.uc108.ctimageloader.model.CtImageSize;
import com.uc108.ctimageloader.view.CtSimpleDraweView;

public class HallFrescoImageLoader {
    /** Longest side an avatar is decoded to. */
    private static final int AVATAR_SIDE = 300;
    private static AnimatorListerer animatorListener;

    public interface AnimatorListerer {
        void onAnimStart();

        void onAnimStop();
    }

    public static void loadImage(CtSimpleDraweView view, String url) {
        loadImage(view, url, true);
    }

    public static void loadImage(CtSimpleDraweView view, String url, boolean showPlaceholder) {
        HallImageLoader.getInstance().display(view, toUri(url), showPlaceholder, false, HallImageLoader.MAX_SIDE, null);
    }

    public static void displaySmallAvatar(CtSimpleDraweView view, String url) {
        HallImageLoader.getInstance().display(view, toUri(url), true, false, AVATAR_SIDE, null);
    }

    public static void loadAvatar(CtSimpleDraweView view, String url, CtControllerListener listener) {
        HallImageLoader.getInstance().display(view, toUri(url), true, false, HallImageLoader.MAX_SIDE, listener);
    }

    /** Plays the GIF at url once; the listener hears when it starts and stops (a still picture stops at once). */
    public static void loadGif(CtSimpleDraweView view, String url, final AnimatorListerer listener) {
        animatorListener = listener;
        HallImageLoader.getInstance().display(view, toUri(url), false, false, HallImageLoader.MAX_SIDE,
                new CtControllerListener() {
                    @Override
                    public void onSubmit(String id, Object callerContext) {
                    }

                    @Override
                    public void onFinalImageSet(String id, CtImageSize imageSize, Animatable animatable) {
                        if (Build.VERSION.SDK_INT >= 28 && animatable instanceof AnimatedImageDrawable) {
                            AnimatedImageDrawable gif = (AnimatedImageDrawable) animatable;
                            gif.setRepeatCount(0);
                            gif.registerAnimationCallback(new Animatable2.AnimationCallback() {
                                @Override
                                public void onAnimationStart(Drawable drawable) {
                                    if (animatorListener == listener) {
                                        listener.onAnimStart();
                                    }
                                }

                                @Override
                                public void onAnimationEnd(Drawable drawable) {
                                    if (animatorListener == listener) {
                                        listener.onAnimStop();
                                    }
                                }
                            });
                            gif.start();
                            return;
                        }
                        if (animatorListener == listener) {
                            listener.onAnimStart();
                        }
                        if (animatorListener == listener) {
                            listener.onAnimStop();
                        }
                    }

                    @Override
                    public void onIntermediateImageSet(String id, CtImageSize imageSize) {
                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        if (animatorListener == listener) {
                            listener.onAnimStop();
                        }
                    }

                    @Override
                    public void onRelease(String id) {
                    }
                });
    }

    public static void removeAnimatorListener() {
        animatorListener = null;
    }

    /** Shows a drawable resource and starts it when it is animated. */
    public static void setGifRes(CtSimpleDraweView view, int resId) {
        if (view == null) {
            return;
        }
        view.setImageResource(resId);
        view.lastSetPicture = "res:///" + resId;
        Drawable drawable = view.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    public static void prefetchImage(String url) {
        HallImageLoader.getInstance().prefetchImage(url);
    }

    public static boolean isCacheInDisk(String url) {
        return !TextUtils.isEmpty(url) && HallImageLoader.getInstance().isInDiskCache(url);
    }

    private static Uri toUri(String url) {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url);
    }
}
