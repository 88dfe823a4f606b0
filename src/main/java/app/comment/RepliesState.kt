/*
 * Five fixed reply states; ordinals follow the declaration order, NONE being 0.
 */
package app.comment

enum class RepliesState {
    NONE,
    SHOW_REPLIES,
    SHOW_ONE_REPLY,
    SHOW_MORE_REPLIES,
    LOADER,
}
