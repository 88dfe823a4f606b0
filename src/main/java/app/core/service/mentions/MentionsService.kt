/*
 * The raw mention searches. Each answers once with a Result holding the server's response DTO,
 * which MentionsRepositoryImpl then unwraps and maps into models.
 */
package app.core.service.mentions

import app.resources.result.Result
import io.reactivex.Single
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.mentions.dto.SearchHashtagsResponseDto
import uk.co.valroro.disciple.core.service.mentions.dto.SearchUsersResponseDto

/**
 * The mention search calls, as MentionsRemoteRepository makes them. One class under many names:
 * the MentionsService import under app.disciple.client.data.core.service.mentions and the
 * app.resources.core.service.mentions.MentionsRepository that MentionsRemoteRepository implements
 * are this interface.
 */
interface MentionsService {
    fun searchHashtags(text: String): Single<Result<BasicError, SearchHashtagsResponseDto>>
    /**
     * displayName is the typed text to match, and postId names the post being written.
     */
    fun searchUsers(displayName: String, postId: String): Single<Result<BasicError, SearchUsersResponseDto>>
}
