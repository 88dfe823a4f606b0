/*
 * Immutable title and link pair; each with-method returns a new instance that changes one field
 * and keeps the other.
 */
package app.invite

import android.content.Context
import uk.co.valroro.gifting4women.R

data class InviteModel(val title: String = "", val link: String = "") {

    companion object {
        fun buildShareText(context: Context, name: String): String = context.getString(R.string.invite_friends_share_text)
    }

    fun withShareTitle(context: Context, communityName: String): InviteModel {
        return InviteModel(buildShareText(context, communityName), link)
    }

    fun withLink(url: String): InviteModel {
        return InviteModel(title, url)
    }
}
