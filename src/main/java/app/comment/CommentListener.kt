/*
 * Declares the callbacks a comment row uses to report selection, menu, link, retry, status and
 * action events to its host, on top of comment action and poll callbacks.
 */
package app.comment

import app.comments.dotmenu.DotMenuController
import app.comments.dotmenu.DotMenuItem
import app.link.CommentLinkHolder
import app.poll.core.PollCallback

interface CommentListener : CommentActionListener, PollCallback {

  fun onSelectionChanged(vm: CommentVM, selected: Boolean)

  fun onMoreClicked(vm: CommentVM)

  fun onItemAction(vm: CommentVM, id: CommentLinkHolder)

  fun onCommentIdSelected(id: Long)
  fun onRetry(vm: CommentVM)
  fun onStatusChanged(vm: CommentVM, menuController: DotMenuController)
  /**
   * confirm and ids are nullable, so implementations must handle calls that carry neither.
   */
  fun onActionRequested(vm: CommentVM, menuController: DotMenuController, item: DotMenuItem, confirm: Boolean?, ids: IntArray?)
}
