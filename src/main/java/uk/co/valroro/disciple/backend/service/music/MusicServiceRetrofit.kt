/*
 * Declares the music endpoints as a Retrofit interface: listing albums filtered by type, fetching
 * one album by numeric id, and listing an album's tracks by an id passed as a string.
 */
package uk.co.valroro.disciple.backend.service.music

import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import uk.co.valroro.disciple.core.service.music.dto.MusicAlbumResponseDto
import uk.co.valroro.disciple.core.service.music.dto.MusicArchiveItemsDto
import uk.co.valroro.disciple.core.service.music.dto.MusicTracksDto

interface MusicServiceRetrofit {

    /**
     * A null type omits album_type, so no filter is sent.
     */
    @GET("/api/v1/music_albums")
    fun getMusicAlbums(@Query("album_type")type: String?): Single<MusicArchiveItemsDto>

    @GET("/api/v1/music_albums/{id} ")
    fun getMusicAlbum(@Path ("id")albumId: Long?): Single<MusicAlbumResponseDto>

    @GET("/api/v1/music_albums/{music_album_id}/tracks")
    fun getMusicTracks(@Path ("music_album_id")musicAlbumId: String?): Single<MusicTracksDto>

    companion object {
        fun create(retrofit: Retrofit): MusicServiceRetrofit =
            retrofit.create(MusicServiceRetrofit::class.java)
    }
}
