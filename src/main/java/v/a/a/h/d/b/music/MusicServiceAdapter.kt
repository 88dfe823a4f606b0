/*
 * Adapts the Retrofit music endpoints to MusicService2 by turning each call's outcome into a
 * Result value. Each method forwards its argument to the matching MusicServiceRetrofit call. It
 * maps the emitted DTO to Result.Success and any error signal to Result.Failure. Subscribers
 * therefore receive failures as data rather than through onError. The mapper objects hold no
 * state, so one instance of each is shared by every call.
 */
package v.a.a.h.d.b.music

import io.reactivex.Single
import io.reactivex.functions.Function
import uk.co.valroro.disciple.backend.service.music.MusicServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.music.dto.MusicAlbumResponseDto
import uk.co.valroro.disciple.core.service.music.dto.MusicArchiveItemsDto
import uk.co.valroro.disciple.core.service.music.dto.MusicTracksDto
import app.resources.result.Result
import app.api.music.MusicService2

class MusicServiceAdapter(private val retrofit: MusicServiceRetrofit) : MusicService2 {

    /**
     * If the request fails, the Single still succeeds, but with a Failure. For example, a timeout
     * becomes Failure(BasicError(-1, message, throwable)).
     */
    override fun getMusicArchive(albumType: String): Single<Result<BasicError, MusicArchiveItemsDto>> =
            retrofit.getMusicAlbums(albumType)
                    .map (ArchiveSuccessMapper)
                    .onErrorReturn (ArchiveErrorMapper)

    /**
     * Wraps the archive DTO unchanged; no field of it is inspected or validated here.
     */
    object ArchiveSuccessMapper : Function<MusicArchiveItemsDto, Result<BasicError, MusicArchiveItemsDto>> {
        override fun apply(it: MusicArchiveItemsDto): Result<BasicError, MusicArchiveItemsDto> =
                Result.Success(it)
    }

    // Any failure becomes a BasicError with code -1 and the throwable's message
    object ArchiveErrorMapper : Function<Throwable, Result<BasicError, MusicArchiveItemsDto>> {
        override fun apply(it: Throwable): Result<BasicError, MusicArchiveItemsDto> =
                Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
    }

    /**
     * albumId is nullable and is passed to retrofit as is, without a null check in this adapter.
     */
    override fun getMusicAlbum(albumId: Long?): Single<Result<BasicError, MusicAlbumResponseDto>> =
            retrofit.getMusicAlbum(albumId)
                    .map (AlbumSuccessMapper)
                    .onErrorReturn (AlbumErrorMapper)

    object AlbumSuccessMapper : Function<MusicAlbumResponseDto, Result<BasicError, MusicAlbumResponseDto>> {
        override fun apply(it: MusicAlbumResponseDto): Result<BasicError, MusicAlbumResponseDto> =
                Result.Success(it)
    }

    /**
     * A throwable whose localizedMessage is null yields an empty message, so BasicError always
     * receives a non-null string.
     */
    object AlbumErrorMapper : Function<Throwable, Result<BasicError, MusicAlbumResponseDto>> {
        override fun apply(it: Throwable): Result<BasicError, MusicAlbumResponseDto> =
                Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
    }

    /**
     * Same success and failure mapping as the other two methods, keyed by the album id given as a
     * String here.
     */
    override fun getMusicTracks(musicAlbumId: String)
            : Single<Result<BasicError, MusicTracksDto>> =
            retrofit.getMusicTracks(musicAlbumId)
                    .map (TracksSuccessMapper)
                    .onErrorReturn (TracksErrorMapper)

    object TracksSuccessMapper : Function<MusicTracksDto, Result<BasicError, MusicTracksDto>> {
        override fun apply(it: MusicTracksDto): Result<BasicError, MusicTracksDto> =
                Result.Success(it)
    }

    /**
     * The code -1 is identical for every failure kind, so callers can tell failures apart only
     * through the message or the wrapped throwable.
     */
    object TracksErrorMapper : Function<Throwable, Result<BasicError, MusicTracksDto>> {
        override fun apply(it: Throwable): Result<BasicError, MusicTracksDto> =
                Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
    }
}
