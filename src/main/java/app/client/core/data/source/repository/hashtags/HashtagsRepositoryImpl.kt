/*
 * Implements HashtagsRepository over HashtagService. Each call is subscribed on the io scheduler
 * and its success value is reshaped, while failures pass through untouched. Callers receive
 * results on that io thread unless they choose another scheduler.
 */
package app.client.core.data.source.repository.hashtags

import app.api.hashtag.HashtagService
import app.resources.result.Result
import app.resources.result.map
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.hashtags.model.HashtagItem
import uk.co.valroro.disciple.core.service.mentions.dto.HashtagSearchItemDto

/**
 * Runs the hashtag calls on the io scheduler and maps their items to HashtagItem.
 */
class HashtagsRepositoryImpl(private val service: HashtagService) : HashtagsRepository {

    /**
     * The service answers once; toFlowable only adapts that single answer to the interface's type.
     */
    override fun searchHashtags(query: String): Flowable<Result<BasicError, List<HashtagItem>>> =
        service.searchHashtags(query).subscribeOn(Schedulers.io())
            .map { result -> result.map { dto -> dto.hashtags.map { toItem(it) } } }
            .toFlowable()

    override fun getFollowedHashtags(): Single<Result<BasicError, List<HashtagItem>>> =
        service.getFollowedHashtags().subscribeOn(Schedulers.io())
            .map { result -> result.map { dto -> dto.hashtags.map { toItem(it) } } }

    /**
     * The response body is discarded, and success carries the argument back, so callers get the
     * exact string they asked to follow.
     */
    override fun followHashtag(hashtag: String): Single<Result<BasicError, String>> =
        service.followHashtag(hashtag).subscribeOn(Schedulers.io()).map { result -> result.map { hashtag } }

    override fun unfollowHashTag(hashtag: String): Single<Result<BasicError, String>> =
        service.unfollowHashTag(hashtag).subscribeOn(Schedulers.io()).map { result -> result.map { hashtag } }

    /**
     * Copies count, text and thumbnailUrl into a HashtagItem by position.
     */
    private fun toItem(dto: HashtagSearchItemDto) = HashtagItem(dto.count, dto.text, dto.thumbnailUrl)
}
