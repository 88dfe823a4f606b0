/*
 * Holds the author shown on a post. setAuthor pushes the new values into an avatar controller and
 * then publishes them together as one AuthorData through LiveData for observers. Avatar events
 * from the controller and explicit change notices both go to the optional listener, and with no
 * listener they are dropped.
 */
package app.post.author

import androidx.lifecycle.MutableLiveData
import app.avatar.AvatarCallback
import app.avatar.AvatarController
import app.image.glide.ImageLoader.PlaceholderType
import org.joda.time.DateTime
import uk.co.valroro.disciple.core.service.posts.dto.BadgeDto

class AuthorViewModel(private val listener: AuthorListener? = null) {
    val authorData = MutableLiveData<AuthorData>()

    /**
     * The controller's change callback is reported as an avatar click, passing this view model
     * rather than the controller.
     */
    val avatarWidget = AvatarController(object : AvatarCallback {
        override fun onChanged(avatarWidgetVm: AvatarController) {
            listener?.onAvatarClicked(this@AuthorViewModel)
        }
    })

    /**
     * Empty string until setAuthor has published data.
     */
    val authorId: String
        get() = authorData.value?.authorId ?: ""

    fun resetAvatarWidget() {
        avatarWidget.notifyListener()
    }

    fun notifyAuthorChanged() {
        listener?.onAuthorChanged(this)
    }

    fun setAuthor(
        authorId: String,
        name: String,
        placeHolderId: PlaceholderType,
        avatar: String?,
        publishedAt: DateTime?,
        verified: Boolean,
        groupName: String?,
        sponsored: Boolean,
        badgesEnabled: Boolean,
        badges: List<BadgeDto>
    ) {
        avatarWidget.update(
            authorId,
            avatar,
            null,
            null,
            verified,
            placeHolderId
        )
        // LiveData setValue must run on the main thread. The avatar controller is already updated
        // by the time observers see the new data.
        authorData.value = AuthorData(
            authorId = authorId,
            name = name,
            placeHolderId = placeHolderId,
            avatar = avatar,
            verified = verified,
            publishedAt = publishedAt,
            groupName = groupName,
            sponsored = sponsored,
            badgesEnabled = badgesEnabled,
            badges = badges
        )
    }
}
