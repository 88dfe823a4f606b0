/*
 * Exposes the comment input widget and the selectable edit text of fragment_add_comment_v2. Each
 * read repeats the lookup, and both throw when the fragment has no view or the id is absent.
 */
package kotlinx.android.synthetic.main.fragment_add_comment_v2

import androidx.fragment.app.Fragment
import app.comment.CommentInputWidget
import uk.co.valroro.gifting4women.R
import uk.co.valroro.theme.widget.text.DEditTextSelectable

/**
 * The views of layout fragment_add_comment_v2, looked up in a fragment's view (the accessors the
 * synthetic import gave).
 */
val Fragment.add_comment_input_widget: CommentInputWidget get() = requireView().findViewById<CommentInputWidget>(R.id.add_comment_input_widget)!!
val Fragment.add_comment_comment_text: DEditTextSelectable get() = requireView().findViewById<DEditTextSelectable>(R.id.add_comment_comment_text)!!
