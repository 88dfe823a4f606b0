/*
 * Keeps the comment, like and share state in a LiveData and gates user actions on it. Each click
 * handler calls the listener only when the matching enabled flag is set. init seeds the value with
 * everything enabled, so reads normally find a state. Later changes come through setState,
 * enabled-flag copies, or in-place progress updates.
 */
package app.social.state

import androidx.lifecycle.MutableLiveData
import app.dialog2.CompactNumberFormatter
import app.haptics.ImageCallback

class SocialStateController(
    var listener: SocialActionListener?,
    heptic: ImageCallback
) {
    private var haptic = heptic
    val socialState = MutableLiveData<SocialState>()

    /**
     * Falls back to a default SocialState, whose enabled flags are all true, when the LiveData
     * holds nothing.
     */
    val currentState get() = socialState.value ?: SocialState()
    val isCommentEnabled get() = socialState.value?.commentEnabled ?: true
    val isLikeProgressVisible get() = currentState.likeProgressVisible
    val isLikeEnabled get() = socialState.value?.likeEnabled ?: true
    val isLiked get() = currentState.liked
    val isShareProgressVisible get() = currentState.shareProgressVisible
    val likeCount get() = socialState.value?.likeCount ?: 0L

    init {
        setAllEnabled(true)
    }

    fun onCommentClicked() {
        if (currentState.commentEnabled) {
            listener?.onComment()
        }
    }

    fun formatCount(count: Long): String {
        // Zero or negative counts show the "Like" label instead of a number.
        return if (count > 0) CompactNumberFormatter.formatCompact(count)
        else "Like"
    }

    fun setState(data: SocialState) {
        socialState.value = data
    }

    fun setAllEnabled(enabled: Boolean) {
        // Keeps the counts, the liked flag and the visibility flags of an existing state, and
        // changes only the three enabled flags.
        socialState.value = socialState.value?.toNewState(commentEnabled = enabled, shareEnabled = enabled, likeEnabled = enabled)
                ?: SocialState(commentEnabled = enabled, shareEnabled = enabled, likeEnabled = enabled)
    }

    fun onLikeClicked() {
        if (currentState.likeEnabled) {
            listener?.onLike()
        }
    }

    fun onLikeToggled() {
        if (currentState.likeEnabled) {
            // The haptic fires only when going from unliked to liked. The listener then gets the
            // inverse of the current liked value.
            if (socialState.value?.liked == false) performHaptic()
            listener?.onLikeChanged(!(socialState.value?.liked ?: false))
        }
    }

    fun onShareClicked() {
        if (currentState.shareEnabled) {
            listener?.onShare()
        }
    }

    fun setLikeProgressVisible(visible: Boolean) {
        // Mutates the held state object and reassigns it so that LiveData observers are told about
        // the flag change.
        socialState.value = socialState.value?.apply {
            likeProgressVisible = visible
        }
    }

    fun setShareProgressVisible(visible: Boolean) {
        socialState.value = socialState.value?.apply {
            shareProgressVisible = visible
        }
    }

    fun performHaptic() {
        haptic.onComplete()
    }
}
