/*
 * Adapts MentionsService to the repository contract. Each call subscribes to the service on the io
 * scheduler, and result.map converts the DTO payload into models. There is no observeOn, so
 * results are delivered on an io thread, and callers that touch views must switch threads
 * themselves.
 */
package app.core.repository.mentions

import app.conversation.repository.mapper.ConversationMapper
import app.core.service.mentions.MentionsService
import app.resources.result.Result
import app.resources.result.map
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.mentions.model.HashtagSearchItem

/**
 * Runs the mention searches on the io scheduler and maps their items to the model.
 */
class MentionsRepositoryImpl(private val service: MentionsService) : MentionsRepository {

    /**
     * Users go through ConversationMapper.mapFriend, so mention candidates get the same Friend
     * shape, with String ids and "" for missing names, as conversation members.
     */
    override fun searchUsers(displayName: String, postId: String): Single<Result<BasicError, List<Friend>>> =
        service.searchUsers(displayName, postId).subscribeOn(Schedulers.io())
            .map { result -> result.map { dto -> dto.users.map { ConversationMapper.mapFriend(it) } } }

    /**
     * Each hashtag DTO is turned into a HashtagSearchItem built from count, text and thumbnailUrl,
     * in the order of its constructor's parameters.
     */
    override fun searchHashtags(text: String): Single<Result<BasicError, List<HashtagSearchItem>>> =
        service.searchHashtags(text).subscribeOn(Schedulers.io())
            .map { result -> result.map { dto -> dto.hashtags.map { HashtagSearchItem(it.count, it.text, it.thumbnailUrl) } } }
}
