/*
 * The two apply methods wrap each mention or hashtag in an anonymous EntitySpan whose click goes
 * to the given listener, then hand it to applySpan. applySpan checks the entity's indices against
 * the text and, when they pass, sets the click span and a typeface span over the same range. The
 * spans stay on this string, so calling an apply method twice stacks duplicate spans.
 */
package uk.co.valroro.disciple.core.kernel.span

import android.graphics.Paint
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.MetricAffectingSpan
import android.view.View
import app.posts.feed.Hashtag
import app.posts.feed.Mention

/**
 * A post's text with its mentions and hashtags made clickable (written from
 * PostsRepositoryImpl.applySpans, its one caller). Each entity's indices are an inclusive
 * [start, end] pair, as in PostModelMapping.pushParagraph; entities without both indices, or
 * outside the text, get no span. The clicked span's text is drawn in the given typeface.
 */
class DiscipleSpannableString(
        text: CharSequence,
        val mentions: List<Mention>,
        val hashtags: List<Hashtag>
) : SpannableString(text) {

    /**
     * Each span calls back with the single entity it was built for, so the listener needs no
     * lookup by position.
     */
    interface OnMentionClickListener {
        fun onMentionClick(mention: Mention)
    }

    interface OnHashtagClickListener {
        fun onHashtagClick(hashtag: Hashtag)
    }

    /** A clickable entity span; position is the list row that the post is shown in. */
    abstract class EntitySpan(val position: Int) : ClickableSpan()

    fun applyMentionSpans(mentions: List<Mention>, listener: OnMentionClickListener, position: Int, typeface: Typeface) {
        /**
         * Every span captures its own mention, so a click reports the entity under the tapped text
         * rather than a shared one.
         */
        mentions.forEach { mention ->
            applySpan(mention.indices, object : EntitySpan(position) {
                override fun onClick(widget: View) = listener.onMentionClick(mention)
            }, typeface)
        }
    }

    fun applyHashtagSpans(hashtags: List<Hashtag>, listener: OnHashtagClickListener, position: Int, typeface: Typeface) {
        hashtags.forEach { hashtag ->
            applySpan(hashtag.indices, object : EntitySpan(position) {
                override fun onClick(widget: View) = listener.onHashtagClick(hashtag)
            }, typeface)
        }
    }

    private fun applySpan(indices: IntArray?, span: ClickableSpan, typeface: Typeface) {
        // Guards against a missing or one-element array before the indexing below.
        if (indices == null || indices.size < 2) return
        val from = indices[0]
        // Converts the inclusive end to an exclusive one: indices [0, 4] cover five characters and
        // give from 0, to 5.
        val to = indices[1] + 1
        // Rejects a negative start, an empty or reversed range and a range past the text; on a bad
        // range, setSpan would throw IndexOutOfBoundsException.
        if (from < 0 || from >= to || to > length) return
        // The click span and the typeface span share one range, so the restyled text is exactly
        // the clickable text.
        setSpan(span, from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        setSpan(TypefaceSpan(typeface), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Sets the typeface in both draw and measure state, so layout measures glyph widths with the
     * typeface it draws and the text is neither clipped nor overlapped.
     */
    private class TypefaceSpan(private val typeface: Typeface) : MetricAffectingSpan() {
        override fun updateDrawState(paint: TextPaint) = apply(paint)
        override fun updateMeasureState(paint: TextPaint) = apply(paint)
        private fun apply(paint: Paint) {
            paint.typeface = typeface
        }
    }
}
