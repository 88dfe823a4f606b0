/*
 * Declares the hashtag operations, each returning a Result whose failure side is a BasicError.
 * Search streams its results as a Flowable, while the followed-list, follow and unfollow calls
 * each answer once as a Single.
 */
package app.client.core.data.source.repository.hashtags

import app.resources.result.Result
import io.reactivex.Flowable
import io.reactivex.Single
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.hashtags.model.HashtagItem

/**
 * Hashtag search and the viewer's followed hashtags. One class under many names: every
 * `*.HashtagsRepository` import (app.hashtags.repository, uk.co.valroro.disciple.core.repository.hashtags,
 * app.disciple.client.data.core.repository.hashtags, ...) points here.
 */
interface HashtagsRepository {
    /** Matches for the query; an empty query gives the popular hashtags. */
    fun searchHashtags(query: String): Flowable<Result<BasicError, List<HashtagItem>>>
    /**
     * Gives the list of hashtags that are followed, as a single answer.
     */
    fun getFollowedHashtags(): Single<Result<BasicError, List<HashtagItem>>>
    /** Success carries the hashtag that is now followed. */
    fun followHashtag(hashtag: String): Single<Result<BasicError, String>>
    /** Success carries the hashtag that is no longer followed. */
    fun unfollowHashTag(hashtag: String): Single<Result<BasicError, String>>
}
