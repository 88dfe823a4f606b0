package uk.co.valroro.theme.widget.text

import android.content.Context
import android.util.AttributeSet

/**
 * The themed edit text that the comment input and its mention watcher are typed by; it themes
 * itself exactly as [DEditText].
 */
class DEditTextSelectable(context: Context, attrs: AttributeSet?) : DEditText(context, attrs)
