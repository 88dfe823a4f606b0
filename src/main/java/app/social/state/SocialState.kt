/*
 * Holds counts and enabled and visibility flags for the comment, like and share controls. The two
 * progress flags are var so the controller can change them in place.
 */
package app.social.state

data class SocialState(
    val commentVisible: Boolean = true,
    val commentEnabled: Boolean = true,
    val commentCount: Long = 0,
    var shareProgressVisible: Boolean = false,
    val shareEnabled: Boolean = true,
    var likeProgressVisible: Boolean = false,
    val likeEnabled: Boolean = true,
    val liked: Boolean = false,
    val likeCount: Long = 0
)
