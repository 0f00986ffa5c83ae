/*
 * Plays a flower-gift animation between two avatars. startGif loads the current user's portrait
 * and the friend's portrait, then gives the image loader a GIF chosen by flower type. When the
 * loader reports that the GIF has started, the view shows both avatars and reads their window
 * positions into the two shared int arrays. It then slides one to three flower ImageViews
 * horizontally by the distance between the avatars, and after a delay it pulses the user's avatar.
 * When the loader reports that the GIF has stopped, the view hides the flowers and itself;
 * getAnimationSet must run only after those positions are read.
 */
package com.uc108.mobile.gamecenter.friendmodule.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cymevo.m.widgets.portrait.PortraitAndFrameView;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.friendmodule.R;

public class FlowerAnimatorView extends RelativeLayout {

    /**
     * GIF addresses for the three flower amounts; startGif picks one from the flower type passed
     * in.
     */
    private static final String FLOWER_1_URL = "http://images.example/downloadbackgroundimg/_0_1462789804.gif";
    private static final String FLOWER_99_URL = "http://images.example/downloadbackgroundimg/_0_1462789819.gif";
    private static final String FLOWER_11_URL = "http://images.example/downloadbackgroundimg/_0_1462786639.gif";

    /**
     * Accepted values for startGif's flowertype; any other value still loads both portraits but
     * starts no GIF and no flower animation.
     */
    public static final int FLOWER_TYPE_1 = 1;
    public static final int FLOWER_TYPE_11 = 11;
    public static final int FLOWER_TYPE_99 = 99;

    private CtSimpleDraweView flowerSimpleDraweeView;

    private PortraitAndFrameView myAvatarSimpleDraweeView;

    private PortraitAndFrameView friendAvatarSimpleDraweeView;
    private ImageView singleFlowerIv;
    private ImageView singleFlowerIvTwo;
    private ImageView singleFlowerIvThree;

    /**
     * Window x/y of the friend avatar (start) and of the user's avatar (end), filled in
     * onAnimStart; the translations use only index 0, the x coordinate.
     */
    int[] startLocaitionOne = new int[2];
    int[] endLocationOne = new int[2];

    public FlowerAnimatorView(Context context) {
        super(context);
        initView(context);
    }

    public FlowerAnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Every constructor calls this, so the child view references are set before any public method
     * can run.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_flower_animator, this);
        flowerSimpleDraweeView = (CtSimpleDraweView) findViewById(R.id.iv_flower_animator);
        myAvatarSimpleDraweeView = (PortraitAndFrameView) findViewById(R.id.iv_my_avatar);
        friendAvatarSimpleDraweeView = (PortraitAndFrameView) findViewById(R.id.iv_friend_avatar);
        singleFlowerIv = (ImageView) findViewById(R.id.ic_single_flower);
        singleFlowerIvTwo = (ImageView) findViewById(R.id.ic_single_flower_2);
        singleFlowerIvThree = (ImageView) findViewById(R.id.ic_single_flower_3);
    }

    public FlowerAnimatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * imageUri is the current user's portrait; the head frame from UserDataCenter is added when
     * portrait data exists, otherwise the portrait loads without a frame.
     */
    public void startGif(String imageUri, String friendAvatorUrl, int flowertype) {
        if (UserDataCenter.getInstance().getPortraitData() != null) {
            myAvatarSimpleDraweeView.loadPortrait(imageUri, UserDataCenter.getInstance().getPortraitData().headframeUrl);
        } else {
            myAvatarSimpleDraweeView.loadPortrait(imageUri, null);
        }

        friendAvatarSimpleDraweeView.loadPortrait(friendAvatorUrl, null);
        switch (flowertype) {
            case 1:
                startFlowerAnim(FLOWER_1_URL, 1);
                break;
            case 11:
                startFlowerAnim(FLOWER_11_URL, 11);
                break;
            case 99:
                startFlowerAnim(FLOWER_99_URL, 99);
                break;
        }
    }


    /**
     * The flowers and the avatar pulse start only from the loader's onAnimStart callback, so
     * nothing moves until the GIF actually begins playing.
     */
    private void startFlowerAnim(String gitUrl, final int flowerType) {
        HallFrescoImageLoader.loadGif(flowerSimpleDraweeView, gitUrl, new HallFrescoImageLoader.AnimatorListerer() {
            @Override
            public void onAnimStart() {
                myAvatarSimpleDraweeView.setVisibility(View.VISIBLE);
                friendAvatarSimpleDraweeView.setVisibility(View.VISIBLE);
                // Positions are read here, after the avatars are made visible, because
                // getAnimationSet builds the slide distance from them; e.g. friend at x=100 and
                // user at x=500 gives a 400 px move.
                friendAvatarSimpleDraweeView.getLocationInWindow(startLocaitionOne);
                myAvatarSimpleDraweeView.getLocationInWindow(endLocationOne);
                switch (flowerType) {
                    case 1:
                        dealFlower1();
                        break;
                    case 11:
                        dealFlower11();
                        break;
                    case 99:
                        dealFlower99();
                        break;
                }
                startAnim();
            }

            @Override
            public void onAnimStop() {
                dealAnimStop();
            }
        });

    }


    /**
     * Runs when the GIF stops: hides all three flowers and then this whole view; startGif does not
     * make the view visible again.
     */
    private void dealAnimStop() {
        singleFlowerIv.setVisibility(GONE);
        singleFlowerIvTwo.setVisibility(GONE);
        singleFlowerIvThree.setVisibility(GONE);
        setVisibility(GONE);
    }


    /**
     * The pulse is posted 1100 ms after the GIF starts, just before the 1200 ms flower slide ends,
     * and shrinks the user's avatar from 1.2x to 1x about its centre over 300 ms.
     */
    private void startAnim() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.2f, 1f, 1.2f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(300);
                myAvatarSimpleDraweeView.startAnimation(scaleAnimation);
            }
        },1100);

    }

    /**
     * Only the first flower moves; the other two are hidden in case a previous 11 or 99 run left
     * them visible.
     */
    private void dealFlower1() {
        singleFlowerIv.setVisibility(VISIBLE);
        singleFlowerIvTwo.setVisibility(GONE);
        singleFlowerIvThree.setVisibility(GONE);
        singleFlowerIv.startAnimation(getAnimationSet(1));
    }

    private void dealFlower11() {
        singleFlowerIv.setVisibility(VISIBLE);
        singleFlowerIvTwo.setVisibility(VISIBLE);
        singleFlowerIvThree.setVisibility(GONE);
        singleFlowerIv.startAnimation(getAnimationSet(1));
        singleFlowerIvTwo.startAnimation(getAnimationSet(2));
    }

    private void dealFlower99() {
        singleFlowerIv.setVisibility(VISIBLE);
        singleFlowerIvTwo.setVisibility(VISIBLE);
        singleFlowerIvThree.setVisibility(VISIBLE);
        singleFlowerIv.startAnimation(getAnimationSet(1));
        singleFlowerIvTwo.startAnimation(getAnimationSet(2));
        singleFlowerIvThree.startAnimation(getAnimationSet(3));
    }

    /**
     * number picks the path: 1 moves straight by the avatar x distance; 2 and 3 start 35 px to the
     * right and stay 30 px above or below, so the flowers fan out. Example: a distance of 400
     * moves flower 2 from (35,-30) to (435,-30).
     */
    private AnimationSet getAnimationSet(int number) {
        TranslateAnimation translateAnimation;
        if (number == 1) {
            translateAnimation = new TranslateAnimation(0, endLocationOne[0] - startLocaitionOne[0], 0, 0);
        } else if (number == 2) {
            translateAnimation = new TranslateAnimation(35, endLocationOne[0] - startLocaitionOne[0]+35,-30, -30);
        } else {
            translateAnimation = new TranslateAnimation(35, endLocationOne[0] - startLocaitionOne[0]+35,30, 30);
        }

        // The duration set on the AnimationSet applies 1200 ms to the contained translation.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(1200);

        return animationSet;
    }
    /**
     * Delegates to the image loader's static removeAnimatorListener; it takes no view argument, so
     * it does not target this instance.
     */
    public void removeAnimatorListerer() {
        HallFrescoImageLoader.removeAnimatorListener();
    }
}
