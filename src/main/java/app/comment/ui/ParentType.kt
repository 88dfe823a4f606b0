/*
 * Enumerates the two parent kinds, POST and ARTICLE.
 */
package app.comment.ui

enum class ParentType {
    POST, ARTICLE
}
