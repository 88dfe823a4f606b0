/*
 * Declares operations on wall posts: a records stream with errors, loading by string id, numeric
 * id or link, stats, reporting, poll votes, notification blocks, hashtag and feed paging, share
 * links and adding a post. Most calls return an Observable of a Result typed over BasicError.
 */
package app.posts.feed

import app.account.mapping.CommentListResult
import app.list.state.RecordsState
import app.resources.result.Result
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.posts.model.entity.ShareLink
import uk.co.valroro.disciple.core.service.posts.dto.PollVoteResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PostDto

interface WallPostService {

  fun observePosts(): Observable<RecordsState<WallPost>>

  fun clearPosts()
  /**
   * Takes a String id, while loadPostById takes a Long.
   */
  fun loadPost(postId: String): Observable<Result<BasicError, WallPost>>

  fun loadPostById(postId: Long): Observable<Result<BasicError, WallPost>>

  fun loadPostFromLink(link: String): Observable<Result<BasicError, WallPost>>

  /**
   * statsType is a free string chosen by the caller.
   */
  fun loadPostStats(postId: String, statsType: String): Observable<Result<BasicError, CommentListResult>>

  fun observeErrors(): Observable<BasicError>

  fun isLoading(): Boolean

  fun reportPost(postId: String, reason: String): Observable<Result<BasicError, String>>

  fun votePoll(pollId: Long): Observable<Result<BasicError, PollVoteResponseDto>>

  /**
   * votes is nullable, so callers may pass no count.
   */
  fun updatePostVotes(postId: String, votes: Int?)

  fun createPostNotificationBlock(postId: String): Observable<Result<BasicError, String>>

  fun deletePostNotificationBlock(postId: String): Observable<Result<BasicError, String>>

  fun getPostNotificationBlock(postId: String): Observable<Result<BasicError, Boolean>>

  /**
   * This and the next two calls return nothing; their outcome can only come through observePosts
   * or observeErrors.
   */
  fun getPostsWithHashtag(tag: String)

  fun getOneFeed()

  /**
   * Unlike PostsFeedService.loadSortedFeed, sortType is a String here and there is no perPage.
   */
  fun loadFeedPage(groupId: String, sortType: String, query: String, page: Int)

  fun createShareLink(postId: String): Observable<Result<BasicError, ShareLink>>

  /**
   * Takes a PostDto rather than a WallPost.
   */
  fun addPost(post: PostDto)
}
