/*
 * Lists the kinds of archive item, each tied to the string label that toString returns and
 * getByName reads back.
 */
package uk.co.valroro.disciple.core.repository.archive.model

enum class ArchiveItemType(val value: String) {
    IMAGE("Image"),
    VIDEO("Video"),
    LIVE_STREAM("LiveStream"),
    AUDIO("Track"),
    FOLDER("Folder"),
    DOCUMENT("Document"),
    UNKNOWN("Unknown"),
    ARTICLE("Article");

    override fun toString(): String {
        return this.value
    }

    companion object {
        /**
         * Matching is on the label, not the enum name, and is case-sensitive: "Track" gives AUDIO,
         * while "AUDIO" or any unmatched string gives FOLDER, not UNKNOWN.
         */
        fun getByName(name: String): ArchiveItemType {
            var archiveItemType: ArchiveItemType = FOLDER
            values().forEach {
                if (it.value == name) {
                    archiveItemType = it
                }
            }
            return archiveItemType
        }
    }
}
