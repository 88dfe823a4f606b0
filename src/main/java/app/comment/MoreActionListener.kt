/*
 * Single callback that hands a PreviousCommentsViewModel to the implementer.
 */
package app.comment

interface MoreActionListener {

    fun onMoreAction(vm: PreviousCommentsViewModel)

}
