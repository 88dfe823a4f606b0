/*
 * Declares feed operations for posts: a stream of feed state and errors, paging and position
 * control, and loading, reloading, replies, sharing, seen marking, creation and update of single
 * posts. Single-post calls return an Observable of a Result typed over BasicError and the value.
 */
package app.posts.feed

import app.list.state.RecordsState
import app.resources.result.Result
import app.resources.core.service.upload.UploadListener
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.posts.model.entity.Post
import uk.co.valroro.disciple.core.repository.posts.model.entity.ShareLink
import uk.co.valroro.disciple.core.repository.posts.model.value.SortType
import uk.co.valroro.disciple.core.repository.posts.model.value.UpdatePostRequest
import uk.co.valroro.disciple.core.repository.posts.model.value.UpdatePostResponse
import uk.co.valroro.disciple.core.repository.posts.model.value.UploadMediaFile
import uk.co.valroro.disciple.core.service.posts.dto.PostRequestOptionsDto

interface PostsFeedService {

  fun observeFeedPosts(): Observable<RecordsState<Post>>

  /**
   * Takes a page number, while setFeedPosition takes a list position.
   */
  fun clearFeedPage(page: Int)
  fun setFeedPosition(position: Int)

  fun observePostUpdates(): Observable<String>

  fun observeErrors(): Observable<BasicError>

  fun isLoading(): Boolean

  /**
   * The position parameter pairs the loaded post with its place in the feed.
   */
  fun loadPost(postId: String, position: Int): Observable<Result<BasicError, Post>>
  
  fun reloadPost(postId: String, position: Int): Observable<Result<BasicError, Post>>

  fun loadPostReplies(postId: String, position: Int): Observable<Result<BasicError, Post>>

  fun createPostShareLink(postId: String): Observable<Result<BasicError, ShareLink>>

  fun markPostSeen(postId: String, position: Int)

  /**
   * The preview, listener and group parameters are nullable, so a post can be created without any
   * of them; files carries the media to upload.
   */
  fun createPost(
          options: PostRequestOptionsDto,
          content: String,
          mentions: List<Long>,
          preview: String?,
          files: List<UploadMediaFile>,
          listener: UploadListener?,
          group: Group?
  ): Observable<Result<BasicError, Post>>

  /**
   * This call returns nothing, so callers get its outcome from the observable streams declared
   * above rather than from the call itself.
   */
  fun loadSortedFeed(
          groupId: String,
          sortType: SortType,
          query: String,
          page: Int,
          perPage: Int
  )

  /**
   * Returns an UpdatePostResponse rather than a Post, unlike the other single-post calls.
   */
  fun updatePost(postId: String, request: UpdatePostRequest, position: Int): Observable<Result<BasicError, UpdatePostResponse>>
}
