/*
 * Builds the action bar settings for a group, hashtag or profile screen and posts them to state. A
 * hashtag key shows its title first, then the followed hashtags are fetched to choose the follow
 * mode. Other groups get follow and widget button flags from the group itself.
 */
package app.group.feed

import app.actionbar.ActionBarSettings
import app.actionbar.FollowState
import app.client.core.data.source.repository.hashtags.HashtagsRepository
import androidx.lifecycle.MutableLiveData
import uk.co.valroro.actionbar.LeftIconMode
import uk.co.valroro.disciple.core.kernel.model.entity.Group

class HashtagFollowViewModel(private val hashtagsRepository: HashtagsRepository, val groupKey: String, private val forceShow: Boolean, private val leftIconMode: LeftIconMode?) {

    val state = MutableLiveData<ActionBarSettings>(ActionBarSettings.initStandard())

    /**
     * Whether the profile shown under this bar has custom fields; the profile header sets it.
     */
    private var hasCustomFields = false

    fun setHasCustomFields(hasCustomFields: Boolean) {
        this.hasCustomFields = hasCustomFields
        // Stored so setLoading can repost ProfileSettings with the same flag.
        state.postValue(ActionBarSettings.ProfileSettings(hasCustomFields))
    }

    private fun refreshFollowState() {
        hashtagsRepository.getFollowedHashtags().subscribe { result ->
            result.fold(
                    { state.postValue(ActionBarSettings.CustomTitleSettings(groupKey, FollowState.FollowMode.none))},
                    { list ->
                        if (isHashtagKey(groupKey)) {
                            // This is an exact text match against groupKey. Following gives the
                            // unfollow mode, otherwise follow, and a failed fetch gives none.
                            val isFollowing = list.any { it.text == groupKey }
                            state.postValue(ActionBarSettings.CustomTitleSettings(groupKey, if (isFollowing) FollowState.FollowMode.unfollow else FollowState.FollowMode.follow))
                        }
                    })
        }
    }

    fun updateForGroup(group: Group) {
        if (isHashtagKey(groupKey)) {
            state.postValue(ActionBarSettings.CustomTitleSettings(groupKey))
            refreshFollowState()
        } else {
            // Example: a public, unjoined group with forceShow false gets the follow flag and no
            // widget button; after joining, it is the reverse.
            state.postValue(ActionBarSettings.FollowSettings(group.name, group.isPublic && !group.isJoined, leftIconMode = leftIconMode ?: LeftIconMode.NONE, showWidgetBtn = forceShow || group.isJoined))
        }
    }

    fun showDisplayName(displayName: String) {
        state.postValue(ActionBarSettings.TitleSettings(title = displayName))
    }

    fun setLoading(isLoading: Boolean) {
        state.postValue(ActionBarSettings.ProfileSettings(hasCustomFields, isLoading = isLoading))
    }
}
