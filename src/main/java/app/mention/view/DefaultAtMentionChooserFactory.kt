/*
 * Default factory that builds an AtMentionChooserImpl. Its return type is the implementation
 * class, so callers can use the extra public methods directly.
 */
package app.mention.view

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentManager
import app.widget.MentionEditText

class DefaultAtMentionChooserFactory : AtMentionChooserFactory {

    override fun create(context: Context, rootView: View, fragmentManager: FragmentManager,
                        editText: MentionEditText): AtMentionChooserImpl {

        return AtMentionChooserImpl(context, rootView, fragmentManager, editText)
    }
}
