/*
 * Builds a popup hint from a Builder. The constructor paints a rounded background, inflates the
 * custom layout into this frame and wraps the frame in a PopupWindow. show then places the popup
 * against its target once the target is laid out, and an optional ACTION_DOWN dismisses it.
 */
package com;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * The guide hint: a custom layout on a rounded background, shown in a popup above or below its
 * target view.
 */
public class MotionHintView extends FrameLayout {
    /**
     * Kept whole rather than copied, so setters called on the same Builder after build still
     * change the target, gravity, animation and touch dismissal that show and dispatchTouchEvent
     * read when they run.
     */
    private final Builder builder;
    private final PopupWindow popup;

    private MotionHintView(Builder builder) {
        super(builder.context);
        this.builder = builder;
        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.backgroundColor);
        background.setCornerRadius(builder.cornerRadius);
        setBackground(background);
        // attachToRoot true makes the inflated layout a child of this frame. customLayout must be
        // set before build, because the constructor inflates it at once.
        LayoutInflater.from(builder.context).inflate(builder.customLayout, this, true);
        // Both sizes wrap content, so the popup takes the size the hint measures to in show.
        popup = new PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, builder.focusable);
        popup.setOutsideTouchable(builder.outsideTouchable);
    }

    /**
     * Shows the hint once the target is attached to its window, so it may be called from onCreate.
     */
    public void show() {
        final View target = builder.target;
        target.post(new Runnable() {
            @Override
            public void run() {
                // The popup is not on screen yet, so the hint is measured here without bounds to
                // learn its natural width and height for the placement below.
                measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                int[] location = new int[2];
                target.getLocationInWindow(location);
                // Centres the hint on the target: a target at x 100 that is 200 wide, with a hint
                // 120 wide, gives 100 + 40 = 140. A hint wider than its target starts left of it.
                int x = location[0] + (target.getWidth() - getMeasuredWidth()) / 2;
                // Only Gravity.TOP puts the hint above the target, with its bottom on the target's
                // top (target y 500 and hint 80 high give 420). Every other gravity places it just
                // under the target.
                int y = builder.gravity == Gravity.TOP
                        ? location[1] - getMeasuredHeight() : location[1] + target.getHeight();
                popup.showAtLocation(target, Gravity.NO_GRAVITY, x, y);
                if (builder.animated) {
                    // Starting at alpha 0 fades the hint in over duration milliseconds; with
                    // duration left at 0 it appears at once.
                    setAlpha(0f);
                    animate().alpha(1f).setDuration(builder.duration);
                }
            }
        });
    }

    /**
     * False until the runnable posted by show has run on the main thread.
     */
    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        popup.dismiss();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the down event is taken, and it is consumed so no child sees it. With
        // dismissOnTouch off, touches reach the custom layout as usual.
        if (builder.dismissOnTouch && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dismiss();
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    public static class Builder {
        private final Context context;
        private View target;
        /**
         * Default: above the target.
         */
        private int gravity = Gravity.TOP;
        private boolean outsideTouchable;
        private boolean focusable;
        private boolean animated;
        private boolean dismissOnTouch;
        private long duration;
        private float cornerRadius;
        private int customLayout;
        private int backgroundColor;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTarget(View target) {
            this.target = target;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder setAnimated(boolean animated) {
            this.animated = animated;
            return this;
        }

        /**
         * The hint draws no arrow.
         */
        public Builder setShowArrow(boolean showArrow) {
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            this.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder setCustomLayout(int customLayout) {
            this.customLayout = customLayout;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public MotionHintView build() {
            // Each call makes a new view and popup from the builder.
            return new MotionHintView(this);
        }
    }
}
