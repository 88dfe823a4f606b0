/*
 * Maps a folder's display style from the server's name, defaulting to folder tiles.
 */
package uk.co.valroro.disciple.core.repository.archive.model

/**
 * How a folder lists its items: tiles of folders, a gallery of pictures, a list, or a list of
 * articles.
 */
enum class ArchiveViewType(val value: String) {
    FOLDER("folder"),
    GALLERY("gallery"),
    LIST("list"),
    ARTICLE_LIST("article_list");

    /**
     * The match is exact and case-sensitive, so "Gallery" gives FOLDER.
     */
    companion object {
        /**
         * An unknown or missing name gives FOLDER.
         */
        fun getByName(name: String?): ArchiveViewType = values().firstOrNull { it.value == name } ?: FOLDER
    }
}
