/*
 * Wraps the list built by RecyclerFragment in a reveal container and animates it in and out as a
 * circle centred on a point passed in the arguments. createArgs builds those arguments,
 * onCreateView reads them back, and onViewCreated starts the reveal. While the content is visible,
 * a back press starts the hide animation instead. The onHiding, onShown and onHidden hooks let
 * subclasses react at each stage.
 */
package app.ui.fragment

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import app.actionbar.ActionBarSettings
import uk.co.valroro.gifting4women.R

/**
 * A fragment that can be animated to appear and be dismissed.
 */
open class CircularRevealFragment : RecyclerFragment() {

    companion object {
        protected val keyRevealX = "KEY_FAB_X"
        protected val keyRevealY = "KEY_FAB_Y"

        /**
         * Coordinates are the circle's centre in pixels, relative to the content view.
         */
        fun createArgs(revealX: Int, revealY: Int): Bundle = Bundle().apply {
            putInt(keyRevealX, revealX)
            putInt(keyRevealY, revealY)
        }
    }

    private var revealX = 0
    private var revealY = 0

    override val actionBarConfig: ActionBarSettings?
        get() = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val fragmentView = super.onCreateView(inflater, container, savedInstanceState)
        val v = inflater.inflate(R.layout.circular_reveal_activity, container, false)
        v.findViewById<ViewGroup>(R.id.content)!!.addView(fragmentView)
        // Missing arguments or keys give 0, which centres the circle on the content's top-left
        // corner.
        revealX = arguments?.getInt(keyRevealX) ?: 0
        revealY = arguments?.getInt(keyRevealY) ?: 0
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showWithReveal()
    }

    /**
     * @return true if the back press still needs to be handled, false otherwise.
     */

    override fun handleBackPress(): Boolean {
        // With no view, or with content already gone, this returns true so the caller handles the
        // press. Visible content consumes the press and starts the hide animation.
        view?.findViewById<View>(R.id.content)?.let {
            if (it.visibility == View.VISIBLE) {
                hideWithReveal()
                return false
            }
        }
        return true
    }

    /**
     * Animates the content view to be hidden using a circular reveal.
     */
    protected fun hideWithReveal() {
        onHiding()
        val h = requireView().findViewById<View>(R.id.content)!!
        // Posting defers the work until after layout, so width and height are measured. For a
        // 1080×1920 content view, the radius is 1920.
        h.post {
            val s = ViewAnimationUtils.createCircularReveal(
                h,
                revealX,
                revealY,
                Math.max(h.width, h.height).toFloat(),
                0f
            )
            s.duration = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
            s.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Setting GONE at the end makes the next back press return true from
                    // handleBackPress.
                    h.visibility = View.GONE
                    onHidden()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
            s.start()
        }
    }

    /**
     * Animates the content view to be shown using a circular reveal.
     */
    protected fun showWithReveal() {
        val h = requireView().findViewById<View>(R.id.content)!!
        h.post {
            val s = ViewAnimationUtils.createCircularReveal(
                h,
                revealX,
                revealY,
                0f,
                Math.max(h.width, h.height).toFloat()
            )
            s.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The fragment may have been removed while the animation ran, so onShown is
                    // skipped in that case.
                    if (isAdded) {
                        onShown()
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
            s.duration = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
            // The content becomes visible in the same step the reveal starts, so it appears
            // growing from radius 0.
            h.visibility = View.VISIBLE
            s.start()
        }
    }

    /**
     * Called when the hide animation has ended.
     */
    protected open fun onHidden() {
    }

    /**
     * Called when the show animation has ended while the fragment is still added.
     */
    protected open fun onShown() {
    }

    /**
     * Called before the hide animation starts.
     */
    protected open fun onHiding() {
    }
}
