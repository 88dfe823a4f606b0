/*
 * Makes ClickableSpans in a TextView respond to touch without free text selection: a press
 * highlights the touched span through the selection, and a release calls its onClick.
 */
package ui.text

import android.text.Selection
import android.text.Spannable
import android.text.method.BaseMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

class ClickableMovementMethod : BaseMovementMethod() {

    override fun canSelectArbitrarily(): Boolean = false

    override fun initialize(widget: TextView, text: Spannable) {
        Selection.removeSelection(text)
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.actionMasked
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Touch coordinates become layout coordinates by removing padding and adding scroll;
            // for example, x=120 with 16 left padding and no scroll gives 104.
            var x = event.x.toInt()
            var y = event.y.toInt()
            x -= widget.totalPaddingLeft
            y -= widget.totalPaddingTop
            x += widget.scrollX
            y += widget.scrollY

            val layout = widget.layout
            val lineIndex = layout.getLineForVertical(y)
            val offset = layout.getOffsetForHorizontal(lineIndex, x.toFloat())
            val links = buffer.getSpans(offset, offset, ClickableSpan::class.java)

            if (links.isNotEmpty()) {
                // Only the first span at the offset is used, and returning true consumes the
                // event.
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget)
                } else {
                    Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]))
                }
                return true
            }
            // A down or up away from every span clears the highlight; other actions, such as
            // moves, fall through unhandled.
            Selection.removeSelection(buffer)
        }
        return false
    }
}
