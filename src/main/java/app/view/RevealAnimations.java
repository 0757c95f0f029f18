package app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import app.AnimIds;

/**
 * Circular reveal and cross-fade helpers that fall back to an instant change below Lollipop.
 */
public class RevealAnimations {

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void circularShow(View revealView, int x, int y) {
        // Check if the runtime version is at least Lollipop
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // get the final radius for the clipping circle
            float finalRadius = Math.max(revealView.getWidth(), revealView.getHeight());

            // create the animator for this view (the start radius is zero)
            Animator anim = ViewAnimationUtils.createCircularReveal(revealView, x, y, 0, finalRadius);

            // make the view visible and start the animation
            revealView.setVisibility(View.VISIBLE);
            // The view is made visible before start so it is drawn while the clip circle grows.
            anim.start();
        } else {
            // set the view to visible without a circular reveal animation below Lollipop
            revealView.setVisibility(View.VISIBLE);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void circularHide(View myView, int x, int y) {
        circularHideWithListener(myView, x, y, null);
    }
    /**
     * The listener's onAnimationEnd always runs once the view is hidden. Below Lollipop it is
     * called at once with a null Animator, so listeners must accept null.
     */
    public static void circularHideWithListener(View myView, int x, int y, AnimatorListenerAdapter listener) {
        // check if the runtime version is at least Lollipop
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // get the initial radius for the clipping circle
            float initialRadius = Math.max(myView.getWidth(), myView.getHeight());

            // create the animation (the final radius is zero)
            Animator anim = ViewAnimationUtils.createCircularReveal(myView, x, y, initialRadius, 0);

            // make the view invisible when the animation is done
            anim.addListener(new HideOnEndListener(myView, listener));

            // start the animation
            anim.start();
        } else {
            // set the view to invisible without a circular reveal animation below Lollipop
            myView.setVisibility(View.INVISIBLE);
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
        }
    }

    /**
     * Hides the view before forwarding, so the caller's listener always sees it INVISIBLE.
     * INVISIBLE keeps its layout space, unlike GONE.
     */
    static class HideOnEndListener extends AnimatorListenerAdapter {
        final View view;
        final AnimatorListenerAdapter listener;

        HideOnEndListener(View view, AnimatorListenerAdapter listener) {
            this.view = view;
            this.listener = listener;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            view.setVisibility(View.INVISIBLE);
            if (listener != null) {
                listener.onAnimationEnd(animation);
            }
        }
    }

    /**
     * The new image is set only after swapOut finishes, then swapIn plays. The old image therefore
     * stays visible while it fades out.
     */
    public static void crossFadeImage(Context context, ImageView imageView, @DrawableRes int targetImage) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Animation animation = AnimationUtils.loadAnimation(context, AnimIds.swapOut);
            animation.setAnimationListener(new ImageSwapListener(imageView, targetImage, context));
            imageView.startAnimation(animation);
        } else {
            imageView.setImageResource(targetImage);
        }
    }

    static class ImageSwapListener implements Animation.AnimationListener {

        final ImageView imageView;
        final int imageResId;
        final Context context;

        ImageSwapListener(ImageView imageView, int imageResId, Context context) {
            this.imageView = imageView;
            this.imageResId = imageResId;
            this.context = context;
        }


        @Override
        public void onAnimationEnd(Animation arg0) {
            imageView.setImageResource(imageResId);

            Animation animation = AnimationUtils.loadAnimation(context, AnimIds.swapIn);
            imageView.startAnimation(animation);
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }

        @Override
        public void onAnimationStart(Animation arg0) {
        }

    }
}
