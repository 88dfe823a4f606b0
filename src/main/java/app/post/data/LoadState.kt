package app.post.data

/**
 * LOADING_NEXT_PAGE is kept apart from LOADING so a page can be appended without a full reload
 * state. LoadingState is this enum under another name: its callers import it as
 * `LoadState as LoadingState`.
 */
enum class LoadState {
    LOADING,
    LOADING_NEXT_PAGE,
    NONE
}
