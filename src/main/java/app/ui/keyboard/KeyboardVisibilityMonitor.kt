/*
 * Tracks soft keyboard visibility by comparing the root view's height with the content view's
 * height on every global layout pass, and reports it through the ObservableValue created in
 * attachListener. Nothing is measured until attachListener registers the layout listener, and
 * detachListener removes it again. While the keyboard is closed, each pass records the decor view
 * height and the leftover height difference. These later calibrate keyboardHeight and let
 * resizeContentTemporarily pin the decor view to the closed height.
 */
package app.ui.keyboard

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.R
import org.jetbrains.anko.dip
import org.jetbrains.anko.px2dip

open class KeyboardVisibilityMonitor(val contentView: View) {

    var keyboardListener: ObservableValue<KeyboardInfo>? = null
        private set
    var keyboardHeight = contentView.context.dip(320)
    var savedHeight: Int = 0
    /**
     * Height difference seen while the keyboard was closed, subtracted from later open differences
     * so keyboardHeight counts only the keyboard.
     */
    private var heightOffset = 0

    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val rootView = contentView.rootView
        val heightDiff = rootView.height - contentView.height

        // A difference above 150 is taken as the soft keyboard being shown
        if (contentView.context.px2dip(heightDiff) > 150) {
            // Example: closed difference 100 px, open difference 900 px, so keyboardHeight becomes
            // 800.
            keyboardHeight = heightDiff - heightOffset
            // Because KeyboardInfo equality ignores height, a height change while the keyboard
            // stays open is not passed to the listener.
            keyboardListener?.setValue(KeyboardInfo(true, keyboardHeight))
        }
        else {
            savedHeight = findDecorView().height
            heightOffset = heightDiff
            keyboardListener?.setValue(KeyboardInfo(false, keyboardHeight))
        }
    }

    fun resizeContentTemporarily() {
        if (savedHeight > 0) {
            findDecorView().layoutParams.height = savedHeight

            // The fixed height is replaced by MATCH_PARENT again 25 ms later. Nothing happens if
            // no closed-keyboard layout pass has set savedHeight yet.
            contentView.postDelayed({
                findDecorView().layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            }, 25)
        }
    }

    fun detachListener() {
        contentView.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
    }

    fun findDecorView(): View {
        var rootView = contentView.rootView

        // When the AppCompat decor_content_parent view exists, its parent is returned instead of
        // the root view.
        rootView.findViewById<View>(R.id.decor_content_parent)?.let {
            rootView = it.parent as View
        }

        return rootView
    }

    /**
     * This is false before attachListener and before the first layout pass has set a value.
     */
    fun isKeyboardOpen(): Boolean = keyboardListener?.getValue()?.open ?: false

    open fun attachListener(listener: (KeyboardInfo) -> Unit) {
        keyboardListener = ObservableValue(listener)

        contentView.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
    }
}
