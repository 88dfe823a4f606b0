/*
 * Collects an avatar image id from the selection callbacks and turns it into a
 * CreateAvatarRequestDto; live stream, Giphy and video selections are ignored.
 */
package account.auth

import app.resources.core.service.upload.AvatarSelectionListener
import uk.co.valroro.disciple.core.service.account.dto.CreateAvatarRequestDto

class AvatarRequest : AvatarSelectionListener {
    private var avatarId = ""

    override fun setLiveStreamId(id: String?) {

    }

    override fun addImageId(id: String) {
        // A later image id replaces an earlier one, so only the last survives.
        this.avatarId = id
    }

    override fun setGiphyId(giphy: String) {

    }

    override fun setVideoId(id: String) {

    }

    /**
     * Before any addImageId the request carries an empty id.
     */
    fun toRequestDto(): CreateAvatarRequestDto {
        return CreateAvatarRequestDto(avatarId)
    }
}
