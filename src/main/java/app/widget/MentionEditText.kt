/*
 * Extends AppCompatEditText with one optional callback that fires after every selection change.
 * Calling setOnSelectionChanged again replaces the previous listener.
 */
package app.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The new post's text field: an edit text that tells a listener when the cursor or selection
 * moves, so the mention chooser can close.
 */
open class MentionEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private var selectionListener: (() -> Unit)? = null

    fun setOnSelectionChanged(listener: () -> Unit) {
        selectionListener = listener
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        // Runs after super, so the listener sees the new selection; it also fires for plain cursor
        // moves, where selStart equals selEnd.
        selectionListener?.invoke()
    }
}
