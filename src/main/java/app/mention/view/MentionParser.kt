/*
 * Maps each text-change event to the mention or tag the user is editing. It builds the span the
 * edit touched, scans the whole text with the subclass pattern, and emits the first match whose
 * chosen group overlaps that span. If no group overlaps, it emits null.
 */
package app.mention.view

import app.util.overlaps
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent
import rx.Observable

abstract class MentionParser(val prefix: Char) : Observable.Transformer<TextViewTextChangeEvent, AtMentionSearch> {
    companion object {
        /**
         * ASCII numbers, letters and _ (underscore)
         */
        const val WORD_CHAR_PATTERN = "\\w"

        /***
         * ASCII visible characters
        ` !`"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\]^_`abcdefghijklmnopqrstuvwxyz{|}~`
         */
        const val PRINTABLE_PATTERN = "[ -~]"
    }

    override fun call(source: Observable<TextViewTextChangeEvent>): Observable<AtMentionSearch> {
        return source.flatMap { it ->
            Observable.just(
                    findMention(it.text(),
                            IntRange((if (it.before() > it.count()) it.start() - 1 else it.start()),
                                    (it.start() + maxOf(it.before(), it.count())))))
        }
    }

    /**
     * A range whose first equals its last returns null without scanning. A hit records the group's
     * text, its start offset and whether it contains a space.
     */
    fun findMention(s: CharSequence, changedRange: IntRange) =
            if (changedRange.first == changedRange.last) null
            else Regex(pattern).findAll(s).find {
                it.groups.size > groupIndex &&
                        it.groups[groupIndex]?.range?.overlaps(changedRange) ?: false
            }?.groups?.get(groupIndex)?.let {
                AtMentionSearch(it.value,
                        it.range.first,
                        it.value.contains(' '))
            }

    abstract val pattern: String
    abstract val groupIndex: Int
}
