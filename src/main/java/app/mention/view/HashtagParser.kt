/*
 * Configures the base parser to find '#' tags, read from regex group 2.
 */
package app.mention.view

class HashtagParser : MentionParser('#') {
    /**
     * A tag must start the text or follow whitespace or '+'. For "hi #gift_ideas!" group 2 is
     * "#gift_ideas!": one word character after '#', then anything except '#' or whitespace.
     */
    override val pattern = "(^|[\\s+])([$prefix]$WORD_CHAR_PATTERN[^$prefix\\s]*)"
    override val groupIndex: Int
        get() = 2
}
