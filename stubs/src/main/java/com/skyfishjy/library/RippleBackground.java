/* Stand-in for skyfishjy's RippleBackground (not served on Maven Central): a RelativeLayout
 * with a circle behind its children that grows and fades out over and over while the ripple
 * animation runs. */
package com.skyfishjy.library;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

public class RippleBackground extends RelativeLayout {
    private final View ripple;
    private boolean running;

    /**
     * Unlike the library, which reads the ripple's colour, radius, duration and count from the XML
     * attributes, this stub uses attrs only for the layout and always draws one circle of fixed
     * colour, 64dp wide.
     */
    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(0x660099CC);
        ripple = new View(context);
        ripple.setBackground(circle);
        ripple.setVisibility(INVISIBLE);
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(CENTER_IN_PARENT);
        addView(ripple, 0, lp);
    }

    public void startRippleAnimation() {
        if (running) {
            return;
        }
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(1f, 5f, 1f, 5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        for (int i = 0; i < set.getAnimations().size(); i++) {
            set.getAnimations().get(i).setRepeatCount(Animation.INFINITE);
        }
        set.setDuration(3000);
        ripple.setVisibility(VISIBLE);
        ripple.startAnimation(set);
        running = true;
    }

    public void stopRippleAnimation() {
        ripple.clearAnimation();
        ripple.setVisibility(INVISIBLE);
        running = false;
    }

    public boolean isRippleAnimationRunning() {
        return running;
    }
}
