/*
 * Lists the callbacks SocialStateController calls once a comment, like or share action passes its
 * enabled check.
 */
package app.social.state

interface SocialActionListener {
    fun onShare()
    fun onLike()
    fun onLikeChanged(liked: Boolean)
    fun onComment()
}
