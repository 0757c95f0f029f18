/*
 * Custom view that draws a fixed tinted circle and, on request, an expanding ripple. onSizeChanged
 * stores the size and calls calculateCircle, which builds the circle path and paint. startRipple
 * records the touch point and starts animating. Each onDraw then draws one frame, schedules the
 * next redraw through the handler, and grows the radius while fading the alpha. When the elapsed
 * time reaches the duration, onDraw resets the state and notifies the listener.
 */
package com.wellelia.wakanimapp.test.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.wellelia.wakanimapp.test.StyleableIds;

import wakanimapp.presetool.R;

public class RippleView extends View {
    private int centerX;
    private int centerY;
    /**
     * Number of frames drawn in the current ripple; frame times frameRate gives elapsed
     * milliseconds.
     */
    private int frame;
    private int frameOffset;
    private int height;
    private float radius;
    private Handler handler;
    private OnRippleCompleteListener listener;
    private int pointerId;
    private int rippleAlpha;
    private int rippleColor;
    private int rippleDuration;
    private int width;
    private float maxRadius;
    private float touchX;
    private float touchY;
    private Paint ripplePaint;
    private Path circlePath;
    private Paint circlePaint;

    private boolean alignRight = false;
    /**
     * Delay in milliseconds between frames, passed to postDelayed.
     */
    private int frameRate = 10;
    private boolean animating;

    private Path tempPath;
    /**
     * Posted after each frame to request the next onDraw, which is what drives the animation.
     */
    private final Runnable invalidateTask = new Runnable() {
        public void run() {
            invalidate();
        }
    };

    public interface OnRippleCompleteListener {
        void onRippleComplete(RippleView rippleView);
    }

    public RippleView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        maxRadius = 0;
        animating = false;
        frame = 0;
        frameOffset = 0;
        pointerId = -1;
        touchX = -1;
        touchY = -1;
        tempPath = new Path();
        rippleDuration = 200;
        rippleAlpha = 90;
        init(context, attrs);
    }

    private void beginRipple(float x, float y) {
        frame = 0;
        // frame is reset even when the view is disabled or hidden, but the animation only starts
        // when it is enabled and visible.
        if (isEnabled() && getVisibility() == VISIBLE) {
            // The ripple grows to the larger dimension, so for 300 by 100 it ends with radius 300.
            maxRadius = Math.max(width, height);
            touchX = x;
            touchY = y;
            animating = true;
            invalidate();
        }
    }

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor nothing below runs, so the handler and paints stay null there.
        if (isInEditMode()) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.attrIdSet91);
        alignRight = a.getBoolean(4, false);
        rippleColor = a.getColor(2, getResources().getColor(R.color.colorPrimary));
        rippleDuration = a.getInteger(5, rippleDuration);
        frameRate = a.getInteger(3, frameRate);
        rippleAlpha = a.getInteger(0, rippleAlpha);
        // Created on the constructing thread, so redraw tasks run on that thread's looper.
        handler = new Handler();
        a.recycle();
        ripplePaint = new Paint();
        ripplePaint.setAntiAlias(true);
        ripplePaint.setStyle(Paint.Style.FILL);
        ripplePaint.setColor(rippleColor);
        ripplePaint.setAlpha(rippleAlpha);
        setWillNotDraw(false);
        setDrawingCacheEnabled(true);
    }

    public void startRipple(float x, float y) {
        beginRipple(x, y);
    }

    // Background circle sized from the view height, overhanging the left or right edge.
    public final void calculateCircle() {
        // Example: width 100 and height 100 give radius 120 and extras 70, so centerX is -70, or
        // 170 when alignRight, and centerY is 50.
        invalidate();
        radius = 1.2f * height;
        int extras = (int) (radius - 0.5f * width);
        centerX = alignRight ? (width + extras) : (-extras);
        centerY = height / 2;

        // The path is reused across size changes, and reset drops the previous circle before
        // adding the new one.
        if (circlePath == null) {
            circlePath = new Path();
        } else {
            circlePath.reset();
        }
        if (circlePaint == null) {
            circlePaint = new Paint();
            int color = getResources().getColor(R.color.colorRipple);
            circlePaint.setColor(color);
        }
        circlePath.setFillType(Path.FillType.WINDING);
        circlePath.addCircle(centerX, centerY, radius, Path.Direction.CW);
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getRippleAlpha() {
        return rippleAlpha;
    }

    public int getRippleColor() {
        return rippleColor;
    }

    public int getRippleDuration() {
        return rippleDuration;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle only exists after calculateCircle has run, which happens on the first size
        // change.
        if (circlePaint != null && circlePath != null) {
            canvas.clipPath(circlePath);
            canvas.drawCircle(centerX, centerY, radius, circlePaint);
            canvas.save();
        }

        if (animating) {
            // Example: duration 200 and frameRate 10 end the ripple on the 21st call, when frame
            // reaches 20.
            if (rippleDuration <= frame * frameRate) {
                animating = false;
                frame = 0;
                pointerId = -1;
                frameOffset = 0;
                if (Build.VERSION.SDK_INT != 23) {
                    canvas.restore();
                }
                invalidate();
                if (listener != null) {
                    listener.onRippleComplete(this);
                }
                return;
            }
            // Schedules the next frame before drawing this one.
            handler.postDelayed(invalidateTask, frameRate);
            // Radius grows linearly with elapsed time: at frame 5 with the defaults it is 50/200 =
            // 0.25 of maxRadius.
            canvas.drawCircle(touchX, touchY, (maxRadius * ((frame * frameRate) / (float) rippleDuration)), ripplePaint);
            canvas.restore();
            ripplePaint.setColor(Color.parseColor("#ffff4444"));
            ripplePaint.setColor(rippleColor);
            // Alpha fades linearly and applies to the next frame. Example: rippleAlpha 90 at frame
            // 5 gives 90 - 90 * 0.25 = 67.5, truncated to 67.
            ripplePaint.setAlpha((int) (rippleAlpha - ((rippleAlpha) * ((frame * frameRate) / (float) rippleDuration))));
            frame++;
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // Recomputes the circle for the new size.
        calculateCircle();
    }

    public void setFrameRate(int rate) {
        frameRate = rate;
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        this.listener = listener;
    }

    public void setRippleAlpha(int alpha) {
        rippleAlpha = alpha;
    }

    public void setRippleColor(int rippleColor) {
        // Takes a color resource id, not a color value, and resolves it. onDraw reapplies the
        // color to the paint on each frame.
        this.rippleColor = getResources().getColor(rippleColor);
    }

    public void setRippleDuration(int duration) {
        rippleDuration = duration;
    }
}
