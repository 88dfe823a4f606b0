/*
 * Search icon choices. initStandard and createBase set HASHTAG when hashtag search is requested.
 */
package app.actionbar

enum class SearchIconMode {
    NONE, ARCHIVE, HASHTAG
}
