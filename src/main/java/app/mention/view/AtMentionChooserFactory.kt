/*
 * Builds an AtMentionChooser bound to a root view, a fragment manager and the mention edit text.
 */
package app.mention.view

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentManager
import app.widget.MentionEditText

interface AtMentionChooserFactory {

    fun create(context: Context, rootView: View, fragmentManager: FragmentManager, editText: MentionEditText): AtMentionChooser
}
