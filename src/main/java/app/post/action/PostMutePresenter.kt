/*
 * Builds the dot menu for a post once the posts repository reports whether that post's
 * notifications are blocked. mutePost first puts the menu controller into progress, then runs the
 * lookup on the io scheduler and handles the result on the main thread, registering the
 * subscription with the DisposableHost. On success the items offered depend on whether the
 * signed-in account's displayName equals the author name, and the list always ends with a
 * notification toggle. Any error, whether inside the result or from the stream itself, falls back
 * to publishDefault.
 */
package app.post.action

import account.auth.AccountService2
import androidx.lifecycle.MutableLiveData
import app.comments.dotmenu.DotMenuController
import app.comments.dotmenu.DotMenuItem
import app.message.MessagePresenter
import app.posts.feed.WallPostService as PostsRepository
import core.disposable.DisposableHost
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class PostMutePresenter(
    private val requestTrash: DisposableHost,
    private val accountRepository: AccountService2,
    private val postsRepository: PostsRepository,
    private val dotMenuWidgetVM: DotMenuController,
    override val message: MutableLiveData<MessagePresenter.Message>
) : MessagePresenter {

    fun mutePost(postId: String, authorName: String) {
        dotMenuWidgetVM.showProgress()

        requestTrash.addDisposables(postsRepository.getPostNotificationBlock(postId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                it.onSuccess { muted ->
                    val isOwner = accountRepository.getAccount()?.displayName == authorName
                    dotMenuWidgetVM.showMenu(
                        muted,
                        mutableListOf<DotMenuItem>().apply {
                            // The offered item types depend on whether the current account wrote the post
                            if (isOwner.not()) {
                                // Non-owners get item 0 only, ahead of the shared item 1.
                                add(
                                    DotMenuItem(
                                        id = 0,
                                        visible = true,
                                        enabled = true
                                    )
                                )
                            } else {
                                // Owners get items 2 and 3 instead of item 0, so an owner's menu
                                // has three items and a non-owner's two.
                                add(
                                    DotMenuItem(
                                        id = 2,
                                        visible = true,
                                        enabled = true
                                    )
                                )
                                add(
                                    DotMenuItem(
                                        id = 3,
                                        visible = true,
                                        enabled = true
                                    )
                                )
                            }
                            // Item 1 is added in both branches and its label follows the lookup,
                            // e.g. muted = true shows "Unmute notifications" so the tap reverses
                            // the current state.
                            add(
                                DotMenuItem(
                                    id = 1,
                                    visible = true,
                                    enabled = true,
                                    message = if (muted) "Unmute notifications" else "Mute notifications"
                                )
                            )
                        }
                    )
                }
                it.onError {
                    dotMenuWidgetVM.publishDefault()
                }
            }, Consumer {
                // Errors raised by the stream itself take the same publishDefault fallback as a
                // failed result.
                it.onError {
                    dotMenuWidgetVM.publishDefault()
                }
            }))
    }
}
