/*
 * Declares Retrofit calls that fetch a video's URL or advert and create a post share link. Each
 * call returns an RxJava Single that sends its request only when subscribed.
 */
package uk.co.valroro.disciple.backend.service.video

import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.POST
import uk.co.valroro.disciple.core.service.posts.dto.PostShareLinkResponseDto
import uk.co.valroro.disciple.core.service.video.dto.VideoAdResponseDto

interface VideoServiceRetrofit {

    @GET("/api/v1/videos/{id}")
    fun getVideoUrl(@Path("id") id: Long): Single<String>

    @GET("/api/v1/videos/{id}/ad")
    fun getVideoAdUrl(@Path("id") id: Long): Single<VideoAdResponseDto>

    /**
     * Whatever object is passed as dummy is serialised by the converter and sent as the POST body.
     */
    @POST("/api/v1/posts/{post_id}/post_share_links")
    fun getShareLink(@Path("post_id") postId: String, @Body dummy: Any): Single<PostShareLinkResponseDto>

    companion object {

        fun create(retrofit: Retrofit): VideoServiceRetrofit = retrofit.create(VideoServiceRetrofit::class.java)
    }
}
