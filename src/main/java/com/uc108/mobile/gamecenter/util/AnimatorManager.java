/*
 * Flies a bitmap snapshot of an icon from its on-screen position toward a target view while fading
 * and shrinking it, then pulses the target. animatorStart adds a temporary ImageView to the given
 * RelativeLayout and fills it from the source view's drawing cache. It then asks
 * getMoveAnimatorSet for the combined animator, and listeners from both methods release the
 * source's cache and remove the temporary view when the set ends. Timing comes from two Handler
 * posts: the 500 ms flight starts after 500 ms, and the target's 300 ms scale pulse starts at 1000
 * ms, as the flight ends.
 */
package com.uc108.mobile.gamecenter.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.gamecenter.R;

public class AnimatorManager {

	@TargetApi(11)
	public static AnimatorSet getMoveAnimatorSet(final ImageView originImageView, final ImageView moveView, int[] startLocation,
			final int[] endLocation, int duration) {
		// Stays null when SDK_INT is 11 or lower, so callers must check the result before use.
		AnimatorSet setAnimator = null;
		final int[] position = startLocation;
		if (Build.VERSION.SDK_INT > 11) {
			setAnimator = new AnimatorSet();
			// 透明度
			ObjectAnimator alpha = ObjectAnimator.ofFloat(moveView, "alpha", 1f, 0.8f);
			// 缩放
			ObjectAnimator scaleY = ObjectAnimator.ofFloat(moveView, "scaleY", 1f, 0.3f);
			ObjectAnimator scaleX = ObjectAnimator.ofFloat(moveView, "scaleX", 1f, 0.3f);
			// 位移
			ObjectAnimator translationX = ObjectAnimator.ofFloat(moveView, "x", position[0], endLocation[0]);
			ObjectAnimator translationY = ObjectAnimator.ofFloat(moveView, "y", position[1], endLocation[1]);

			translationY.setInterpolator(new LinearInterpolator());
			translationX.setInterpolator(new LinearInterpolator());

			// X moves linearly: from 100 to 500, fraction 0.5 places the view at 300.
			translationX.setEvaluator(new TypeEvaluator() {
				@Override
				public Object evaluate(float fraction, Object startValue, Object endValue) {
					return (float) startValue + ((float) endValue - (float) startValue) * fraction;
				}
			});

			// Y eases in quadratically as start − f²·(start − end): from 800 to 200, fraction 0.5
			// gives 800 − 0.25·600 = 650, so most vertical travel comes late and, against the
			// linear X, the path curves.
			translationY.setEvaluator(new TypeEvaluator() {

				@Override
				public Object evaluate(float fraction, Object startValue, Object endValue) {
					return (float) startValue - fraction * fraction * ((float) startValue - (float) endValue);
				}

			});

			// All five run together, and the set's duration is applied to each child.
			setAnimator.play(alpha).with(translationX).with(translationY).with(scaleX).with(scaleY);
			setAnimator.setDuration(duration);
			setAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					// animatorStart adds the copy as GONE and it is only shown here, so it does
					// not sit at the start point during the initial delay.
					moveView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// Turns off the drawing cache that animatorStart enabled on the source to take
					// the snapshot.
					if (originImageView != null) {
						originImageView.setDrawingCacheEnabled(false);
					}
					moveView.setImageDrawable(null);
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
		}
		return setAnimator;
	}

	@TargetApi(11)
	public static void animatorStart(final Context context, final RelativeLayout animatorAddRL, final View endView,
			final CtSimpleDraweView simpleDraweeView) {
		try {
			if (Build.VERSION.SDK_INT >= 11) {
				final ImageView moveImageView = new ImageView(context);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(context.getResources().getDimensionPixelSize(
						R.dimen.icon_size), context.getResources().getDimensionPixelSize(R.dimen.icon_size));
				moveImageView.setLayoutParams(params);
				// The cache has to be enabled before getDrawingCache(true) can return a snapshot;
				// the end listener in getMoveAnimatorSet disables it again.
				simpleDraweeView.setDrawingCacheEnabled(true);
				moveImageView.setImageBitmap(Bitmap.createBitmap(simpleDraweeView.getDrawingCache(true)));

				animatorAddRL.addView(moveImageView);
				moveImageView.setVisibility(View.GONE);
				// 获取起点与终点坐标
				int[] startLocation = new int[2];
				simpleDraweeView.getLocationInWindow(startLocation);
				LogUtil.e("animatorStart:" + startLocation[0] + " " + startLocation[1]);
				int[] endLocation = new int[2];
				endView.getLocationInWindow(endLocation);
				// Lifts the end point above the target: with icon_size 96 px, a target y of 1000
				// and a height of 80, the copy lands at 1000 − 48 − 20 = 932.
				endLocation[1] = endLocation[1]
						- context.getResources().getDimensionPixelSize(R.dimen.icon_size) / 2 - endView.getHeight()
						/ 4;

				final AnimatorSet animatorSet = getMoveAnimatorSet(simpleDraweeView, moveImageView, startLocation,
						endLocation, 500);
				// Either branch takes the temporary view out of the layout: after the flight ends,
				// or at once when no animator could be built.
				if (animatorSet != null) {
					animatorSet.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							animatorAddRL.removeView(moveImageView);
						}
					});
				} else {
					animatorAddRL.removeView(moveImageView);
				}
				// Delays the flight by 500 ms; new Handler() binds to the calling thread's Looper,
				// so this method must run on a Looper thread such as the UI thread.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (animatorSet != null) {
							animatorSet.start();
						}
					}
				}, 500);

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Scales the target from 1.3× back to normal around its center; the 1000
						// ms delay lines it up with the end of the flight.
						ScaleAnimation scaleAnimation = new ScaleAnimation(1.3f, 1f, 1.3f, 1f, Animation.RELATIVE_TO_SELF,
								0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						scaleAnimation.setDuration(300);
						endView.startAnimation(scaleAnimation);
					}
				}, 1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e(e);
		}
	}
}
