package app.post.data

/**
 * LOADING_NEXT_PAGE is kept apart from LOADING so a page can be appended without a full reload
 * state.
 */
enum class LoadState {
    LOADING,
    LOADING_NEXT_PAGE,
    NONE
}
