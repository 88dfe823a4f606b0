/*
 * Makes a view pulse by fading its alpha from 1 to 0.3 over 800 ms and back over 1200 ms,
 * replaying the pair each time it ends until it is cancelled. startPulse stores a new AnimatorSet
 * in the shared field, and cancelPulse stops whichever set that field holds.
 */
package app.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class PulseAnimator {

    public final View view;
    /**
     * Null until startPulse first runs, which is why cancelPulse checks it. Each later startPulse
     * replaces it.
     */
    public AnimatorSet animatorSet;

    public PulseAnimator(View view) {
        this.view = view;
    }

    public void startPulse() {
        ObjectAnimator fromVisible = ObjectAnimator.ofFloat(view, "alpha", 1.f, .3f);
        fromVisible.setDuration(800);

        ObjectAnimator fromGone = ObjectAnimator.ofFloat(view, "alpha", 0.3f, 1.f);
        fromGone.setDuration(1200);

        animatorSet = new AnimatorSet();
        // after() makes the fade back to full alpha wait for the fade-out, so one cycle lasts 2000
        // ms.
        animatorSet.play(fromGone).after(fromVisible);
        // Restart when finished so the pulse loops
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animatorSet.start();
            }
        });
        animatorSet.start();
    }

    public void cancelPulse() {
        if (animatorSet != null) {
            // cancel() also reports an end, which would restart the loop
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
    }

}
