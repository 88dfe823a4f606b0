package account.auth

import app.client.shared.platform.core.service.upload.AvatarSelectionListener
import uk.co.valroro.disciple.core.service.account.dto.CreateAvatarRequestDto

/**
 * Collects only an image id from avatar selection; text, Giphy and media choices are ignored.
 */
class AvatarRequest : AvatarSelectionListener {
    private var avatarId = ""

    override fun onText(text: String?) {

    }

    override fun onImageId(id: String) {
        this.avatarId = id
    }

    override fun onGiphy(giphy: String) {

    }

    override fun onMediaId(id: String) {

    }

    /**
     * Before any onImageId the request carries an empty id.
     */
    fun toRequestDto(): CreateAvatarRequestDto {
        return CreateAvatarRequestDto(avatarId)
    }
}
