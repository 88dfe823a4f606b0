/*
 * LoadMoreCommentsVM calls this when a next-comments request starts.
 */
package app.comment

interface LoadMoreController {
    fun onLoadMore(vm: LoadMoreCommentsVM)
}
