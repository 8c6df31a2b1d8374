/*
 * Animates a view's visibility changes with alpha fades, some combined with a vertical slide by
 * the view's own height. Show paths make the view visible before animating, and hide paths set it
 * GONE in an end listener, so it stays laid out until the animation finishes. Each *Default method
 * takes a bit mask in which a set bit replaces the matching argument with its default before
 * delegating.
 */
package util;

import kotlin.jvm.functions.Function0;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

public abstract class AnimationUtils {
    public static final void slideUpFade(final View view, boolean show, long duration) {
        if (show) {
            // Visibility must be set first, or the fade-in would run on a view that is not drawn.
            view.setVisibility(View.VISIBLE);
            AnimatorSet processShow = new AnimatorSet();

            ObjectAnimator fadeShow = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1.0f);

            // The view starts one height below its resting place and rises to 0; for example, a
            // height of 200 px slides from 200 to 0. A view not yet laid out has height 0, so it
            // only fades.
            ObjectAnimator translateUpShow = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getHeight(), 0f);
            // Both animators take the set's duration and run in parallel.
            processShow.playTogether(fadeShow, translateUpShow);
            processShow.setDuration(duration);
            processShow.start();

        } else {

            AnimatorSet processHide = new AnimatorSet();

            ObjectAnimator fadeHide = ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f, 0f);

            // Moves down by its own height while fading out.
            ObjectAnimator translateDownHide = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, view.getHeight());
            processHide.playTogether(fadeHide, translateDownHide);
            processHide.setDuration(duration);

            processHide.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Android also calls onAnimationEnd after a cancel, so the view ends up GONE
                    // even when the animation is cancelled.
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });


            processHide.start();

        }


    }

    public static void slideUpFadeDefault(View view, boolean show, long duration, int i, Object obj) {
        // Bit 2 stands for the duration argument: i = 2 uses 300 ms whatever was passed, and i = 0
        // keeps the given duration.
        if ((i & 2) != 0) {
            duration = 300;
        }
        slideUpFade(view, show, duration);
    }

    public static final void slideDownFade(final View view, boolean show, long duration) {
        if (show) {
            view.setVisibility(View.VISIBLE);
            AnimatorSet processShow = new AnimatorSet();

            ObjectAnimator fadeShow = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1.0f);

            // Mirrors slideUpFade: the view starts one height above its place, for example -200
            // px, and moves down to 0.
            ObjectAnimator translateUpShow = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, -(float) view.getHeight(), 0f);
            processShow.playTogether(fadeShow, translateUpShow);
            processShow.setDuration(duration);
            processShow.start();

        } else {

            AnimatorSet processHide = new AnimatorSet();

            ObjectAnimator fadeHide = ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f, 0f);

            // Hides by moving up to minus the height while fading out.
            ObjectAnimator translateDownHide = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, -(float) view.getHeight());
            processHide.playTogether(fadeHide, translateDownHide);
            processHide.setDuration(duration);

            processHide.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // As in slideUpFade, this also runs after a cancel, so the view is GONE either
                    // way.
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });


            processHide.start();

        }


    }

    public static void slideDownFadeDefault(View view, boolean show, long duration, int i, Object obj) {
        // Bit 2 replaces the duration with 300 ms.
        if ((i & 2) != 0) {
            duration = 300;
        }
        slideDownFade(view, show, duration);
    }

    public static final void fadeIn(View view, long duration, Interpolator interpolator, Function0 callback) {
        // The fade always starts at alpha 0, so a view that is partly visible jumps to transparent
        // first.
        view.setVisibility(View.VISIBLE);
        ObjectAnimator animation = ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f, 1.0f);
        animation.setDuration(duration);
        // A null interpolator leaves the animator's default in place.
        if (interpolator != null) {
            animation.setInterpolator(interpolator);
        }
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The callback is optional and runs once the fade ends, including after a cancel.
                if (callback != null) {
                    callback.invoke();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animation.start();
    }

    public static void fadeInDefault(View view, long duration, Interpolator interpolator, Function0 callback, int i, Object obj) {
        // Bit 2 drops the interpolator and bit 4 drops the callback; for example, i = 6 clears
        // both.
        if ((i & 2) != 0) {
            interpolator = null;
        }
        if ((i & 4) != 0) {
            callback = null;
        }
        fadeIn(view, duration, interpolator, callback);
    }

    public static final void fadeOut(final View view, long duration, Function0 callback) {
        ObjectAnimator animation;
        // Visibility is not touched at the start, and alpha begins at 1 whatever the view's
        // current alpha.
        animation = ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f, 0.0f);
        animation.setDuration(duration);
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is hidden before the callback runs, so the callback already sees it
                // GONE.
                view.setVisibility(View.GONE);
                if (callback != null) {
                    callback.invoke();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animation.start();
    }

    public static void fadeOutDefault(View view, long duration, Function0 callback, int i, Object obj) {
        // Here bit 2 stands for the callback, not the duration.
        if ((i & 2) != 0) {
            callback = null;
        }
        fadeOut(view, duration, callback);
    }
}
