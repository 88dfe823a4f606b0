/*
 * Contract for the mention pickers. Each search answers once with a Result carrying a BasicError
 * on failure. The user search needs the post's id, while the hashtag search needs only the typed
 * text.
 */
package app.core.repository.mentions

import app.resources.result.Result
import io.reactivex.Single
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.mentions.model.HashtagSearchItem

/**
 * Members and hashtags to mention while writing. One class under many names: every
 * `*.MentionsRepository` import for the mention choosers (app.core.data.api.mentions,
 * app.disciple.client.data.core.repository.mentions) points here.
 */
interface MentionsRepository {
    /** Members who can be mentioned on the post (postId "0": a new post) whose name matches. */
    fun searchUsers(displayName: String, postId: String): Single<Result<BasicError, List<Friend>>>
    /**
     * Hashtag matches come back as HashtagSearchItem models with no post context.
     */
    fun searchHashtags(text: String): Single<Result<BasicError, List<HashtagSearchItem>>>
}
