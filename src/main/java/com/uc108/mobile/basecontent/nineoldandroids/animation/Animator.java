/*
 * Abstract animation with listeners, a duration, start and cancel. ObjectAnimator implements it on
 * top of NineOldAndroids, and listeners receive the wrapper rather than the library's animator.
 */
package com.uc108.mobile.basecontent.nineoldandroids.animation;

/**
 * An animation that listeners can follow. ObjectAnimator runs it on NineOldAndroids.
 */
public abstract class Animator {

    public interface AnimatorListener {
        void onAnimationStart(Animator animation);

        void onAnimationEnd(Animator animation);

        void onAnimationCancel(Animator animation);

        void onAnimationRepeat(Animator animation);
    }

    public abstract void addListener(AnimatorListener listener);

    /**
     * Returns the animator so that calls can be chained.
     */
    public abstract Animator setDuration(long duration);

    public abstract void start();

    public abstract void cancel();
}
