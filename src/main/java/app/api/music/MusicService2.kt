/*
 * Three reads of the music catalogue, each a Single of a Result that carries a BasicError on
 * failure: an archive listed by album type, one album by id, and an album's tracks.
 */
package app.api.music

import app.resources.result.Result
import io.reactivex.Single
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.music.dto.MusicAlbumResponseDto
import uk.co.valroro.disciple.core.service.music.dto.MusicArchiveItemsDto
import uk.co.valroro.disciple.core.service.music.dto.MusicTracksDto

/**
 * The music endpoints as Results; one interface for the names its callers give it (MusicService2 in
 * ApiModule, the api factories and AlbumViewModel, MusicService in MusicServiceAdapter, which implements it).
 */
interface MusicService2 {

    fun getMusicArchive(albumType: String): Single<Result<BasicError, MusicArchiveItemsDto>>

    /**
     * The album id is a nullable Long here, while getMusicTracks takes its album id as a String.
     */
    fun getMusicAlbum(albumId: Long?): Single<Result<BasicError, MusicAlbumResponseDto>>

    fun getMusicTracks(musicAlbumId: String): Single<Result<BasicError, MusicTracksDto>>
}
