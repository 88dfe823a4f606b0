package app.mention.view

import app.util.overlaps

abstract class MentionParser(val prefix: Char) : t.e_2.c<i.j.a.c.b, AtMentionSearch> {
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

    override fun call(source: t.e_2<i.j.a.c.b>): t.e_2<AtMentionSearch> {
        return source.l { it ->
            t.e_2.m(
                    findMention(it.f(),
                            IntRange((if (it.b() > it.c()) it.e() - 1 else it.e()),
                                    (it.e() + maxOf(it.b(), it.c())))))
        }
    }

    /**
     * An empty change range (first == last) yields null, so no search starts unless the edit
     * touched text.
     */
    fun findMention(s: CharSequence, changedRange: IntRange) =
            if (changedRange.first == changedRange.last) null
            else Regex(pattern).findAll(s).find {
                // Matches whose group count does not reach groupIndex are skipped, and a missing
                // group counts as no overlap; the first overlapping match wins.
                it.groups.size > groupIndex &&
                        it.groups[groupIndex]?.range?.overlaps(changedRange) ?: false
            }?.groups?.get(groupIndex)?.let {
                // The flag records whether the matched text holds a space; the start offset lets
                // the caller replace the mention in place.
                AtMentionSearch(it.value,
                        it.range.first,
                        it.value.contains(' '))
            }

    /**
     * Regex source compiled on every findMention call.
     */
    abstract val pattern: String
    /**
     * Group in pattern holding the mention itself, prefix included.
     */
    abstract val groupIndex: Int
}
