package app.mention.view

class MentionPattern : MentionParser('@') {
    override fun getPattern(): String {
        // Matches the prefix, then one or more characters that are neither the prefix nor
        // whitespace.
        return "([$prefix]$printablePattern[^$prefix\\s]+)"
    }

    override fun getGroupIndex() = 1
}
