package unnamed

import android.animation.ObjectAnimator
import android.view.View
import com.daimajia.androidanimations.library.BaseViewAnimator

/** Draws the eye to a result button: the view swells to 1.1 times its size and settles back. */
class ResultTextAnimation : BaseViewAnimator() {
    public override fun prepare(target: View) {
        animatorAgent.playTogether(
            ObjectAnimator.ofFloat(target, "scaleX", 1f, 1.1f, 1f),
            ObjectAnimator.ofFloat(target, "scaleY", 1f, 1.1f, 1f)
        )
    }
}
