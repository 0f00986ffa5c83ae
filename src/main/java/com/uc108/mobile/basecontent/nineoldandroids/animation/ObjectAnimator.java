/*
 * Wraps a NineOldAndroids ObjectAnimator and forwards duration, interpolator, repeat, start and
 * cancel to it. Instances come only from ofFloat, which creates the library animator for the named
 * property of the target. Callbacks from the library are translated so that each listener receives
 * this wrapper.
 */
package com.uc108.mobile.basecontent.nineoldandroids.animation;

import android.view.animation.Interpolator;

/**
 * Animates a property of an object, through NineOldAndroids' ObjectAnimator.
 */
public class ObjectAnimator extends Animator {
    /**
     * The library animator, fixed for the wrapper's lifetime. All animation state lives in it.
     */
    private final com.nineoldandroids.animation.ObjectAnimator animator;

    private ObjectAnimator(com.nineoldandroids.animation.ObjectAnimator animator) {
        this.animator = animator;
    }

    /**
     * The target, the property name and the values are passed on unchanged, and the library
     * resolves the property on the target.
     */
    public static ObjectAnimator ofFloat(Object target, String propertyName, float... values) {
        return new ObjectAnimator(com.nineoldandroids.animation.ObjectAnimator.ofFloat(target, propertyName, values));
    }

    @Override
    public ObjectAnimator setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public void setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void setRepeatCount(int count) {
        animator.setRepeatCount(count);
    }

    public void setRepeatMode(int mode) {
        // The mode is the library's repeat-mode constant and is passed through without checks. It
        // only has an effect when the repeat count is above zero.
        animator.setRepeatMode(mode);
    }

    @Override
    public void addListener(final AnimatorListener listener) {
        // Each call registers a new adapter, so adding the same listener twice gives it every
        // callback twice. The library's animator argument is dropped and ObjectAnimator.this is
        // passed instead, so listeners can compare it with the wrapper they hold.
        animator.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                listener.onAnimationStart(ObjectAnimator.this);
            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                listener.onAnimationEnd(ObjectAnimator.this);
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
                listener.onAnimationCancel(ObjectAnimator.this);
            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
                listener.onAnimationRepeat(ObjectAnimator.this);
            }
        });
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public void cancel() {
        animator.cancel();
    }
}
