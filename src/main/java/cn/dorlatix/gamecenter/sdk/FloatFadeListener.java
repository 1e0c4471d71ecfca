/*
 * Chains a fade onto another animation. When the watched animation ends, the float button's icon
 * layout fades from full to half opacity over 300 ms, and fill-after keeps it at half.
 */
package cn.dorlatix.gamecenter.sdk;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

final class FloatFadeListener implements Animation.AnimationListener {
    private FloatButton floatButton;

    FloatFadeListener(FloatButton floatButton) {
        this.floatButton = floatButton;
    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        AlphaAnimation fadeAnim = new AlphaAnimation(1, 0.5f);
        fadeAnim.setDuration(300);
        fadeAnim.setFillAfter(true);
        floatButton.iconLayout.startAnimation(fadeAnim);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

}
