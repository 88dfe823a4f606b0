/*
 * LoadMoreRepliesVM calls this when a next-replies request starts.
 */
package app.comment

interface LoadMoreRepliesController {
    fun onLoadMore(vm: LoadMoreRepliesVM)
}
