/*
 * Sets the '@' prefix for MentionParser, reading the match from group 1.
 */
package app.mention.view

class MentionPattern : MentionParser('@') {
    override val pattern: String
        get() = "([$prefix]$PRINTABLE_PATTERN[^$prefix\\s]+)"

    override val groupIndex = 1
}
