/*
 * Copies a SocialState with any subset of its fields replaced. Each parameter defaults to the
 * receiver's own value.
 */
package app.social.state

fun SocialState.toNewState(
    commentVisible: Boolean = this.commentVisible,
    commentEnabled: Boolean = this.commentEnabled,
    commentCount: Long = this.commentCount,
    shareProgressVisible: Boolean = this.shareProgressVisible,
    shareEnabled: Boolean = this.shareEnabled,
    likeProgressVisible: Boolean = this.likeProgressVisible,
    likeEnabled: Boolean = this.likeEnabled,
    liked: Boolean = this.liked,
    likeCount: Long = this.likeCount
) = SocialState(
    commentVisible,
    commentEnabled,
    commentCount,
    shareProgressVisible,
    shareEnabled,
    likeProgressVisible,
    likeEnabled,
    liked,
    likeCount
)
