/*
 * Builds ACTION_SEND plain-text intents and launches each one through a system chooser titled
 * "Share". Post and author shares cut the content down to its first sentence, then call
 * shareLinkWithText. That method parses the URL and hands it to shareWithChooser, which adds the
 * link and an appended resource string. sharePlainText sends its text unchanged, with no link or
 * suffix.
 */
package app.dialog2

import android.app.Activity
import android.content.Intent
import android.net.Uri
import uk.co.valroro.disciple.core.repository.posts.model.entity.Post
import uk.co.valroro.disciple.core.repository.posts.model.entity.ShareLink
import uk.co.valroro.gifting4women.R
import java.util.regex.Pattern

class ShareHelper {
    fun shareLinkWithText(shareUrl: String?, title: CharSequence, activity: Activity, contentText: String){
        shareWithChooser(shareUrl?.let { Uri.parse(shareUrl) }, title, activity, contentText)
    }

    fun shareWithChooser(shareUrl: Uri?, title: CharSequence, activity: Activity, contentText: String){
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_TITLE, title)
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title)
        // The text is the content, " - ", the URI's string form, then the share_text_append
        // string.
        sendIntent.putExtra(Intent.EXTRA_TEXT, contentText + " - " + shareUrl + activity.getString(R.string.share_text_append))
        activity.startActivity(Intent.createChooser(sendIntent, "Share"))
    }

    fun firstSentence(text: String): String{
        var sentence = text
        // Lazily matches from the start of the input up to the first '.', '!' or '?' that is
        // followed by whitespace or the end, so "Hi there. More" gives "Hi there.". The dot does
        // not cross newlines, so a first line with no such mark returns the whole text.
        val pattern = Pattern.compile("(^.*?[\\.!\\?])(?:\\s|$)")
        val matcher = pattern.matcher(text)
        if (matcher.find() && matcher.groupCount() > 0) {
            sentence = matcher.group(1)
        }
        return sentence
    }

    fun sharePost(post: Post, activity: Activity, shareLink: ShareLink) {
        // A null URL or null content becomes an empty string before parsing and trimming.
        shareLinkWithText(shareLink.url ?: "", post.author.displayName, activity, firstSentence(post.content ?: ""))
    }

    fun shareWithAuthor(authorDisplayName: String, content: String?, activity: Activity, shareLink: ShareLink) {
        shareLinkWithText(shareLink.url ?: "", authorDisplayName, activity, firstSentence(content ?: ""))
    }

    fun shareText(sharedText: String?,title: CharSequence, activity: Activity){
        // sharedText is used as the link, and the content is the title plus a fixed "Shared from"
        // line.
        shareLinkWithText(sharedText, title, activity, "$title - Shared from the official ${activity.getString(R.string.app_name)} app")
    }

    fun sharePlainText(title: CharSequence, activity: Activity, contentText: String) {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_TITLE, title)
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title)
        sendIntent.putExtra(Intent.EXTRA_TEXT, contentText)
        activity.startActivity(Intent.createChooser(sendIntent, "Share"))
    }
}
