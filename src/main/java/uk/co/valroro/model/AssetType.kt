/*
 * The constant names are lower case, so name gives "posts", "articles" and "comments" exactly as
 * written.
 */
package uk.co.valroro.model

/**
 * What a comment is written on, under the server's names for it (the comments loader's asset type:
 * "posts", "articles"; comments for replies).
 */
enum class AssetType {
    posts, articles, comments
}
