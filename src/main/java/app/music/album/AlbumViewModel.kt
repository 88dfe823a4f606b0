/*
 * Fetches one album's tracks from the music service and turns them into album entities. The result
 * goes into a shared list state as either the albums or the error. loadAlbum fetches and writes
 * that state, and observeAlbum reads it.
 */
package app.music.album

import app.list.state.DefaultListState
import app.list.state.ListState
import app.list.state.RecordsState
import app.music.mapper.AlbumMapper
import app.resources.result.Result
import app.resources.result.map
import app.api.music.MusicService2
import io.reactivex.Single
import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum
import uk.co.valroro.disciple.core.service.music.dto.MusicTracksDto

class AlbumViewModel(
    private val albumId: String,
    private val musicService: MusicService2
) {
    private val albumState: ListState<MusicAlbum> = DefaultListState()

    /**
     * Completes after the first emitted state, so later updates do not reach that subscriber.
     */
    fun observeAlbum(): Single<RecordsState<MusicAlbum>> = albumState.list.firstOrError()

    object TracksToAlbums : Function<Result<BasicError, MusicTracksDto>, Result<BasicError, List<MusicAlbum>>> {
        object ExtractAlbums : Function1<MusicTracksDto, List<MusicAlbum>> {
            /**
             * Tracks that the mapper turns into null are dropped, so the result can be shorter
             * than the tracks list.
             */
            override fun invoke(tracksDto: MusicTracksDto): List<MusicAlbum> =
                tracksDto.tracks.mapNotNull { AlbumMapper.toAlbum(it) }.toList()
        }

        override fun apply(response: Result<BasicError, MusicTracksDto>): Result<BasicError, List<MusicAlbum>> =
            response.map(ExtractAlbums)
    }

    fun loadAlbum() {
        // Clearing first drops the albums of any earlier load before the new result is written.
        albumState.clear()

        musicService.getMusicTracks(albumId)
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .map(TracksToAlbums)
            .subscribe { result ->
                result.fold(
                    { error ->
                        albumState.emitError(error.errorCode, error.errorMessage, error.exception)
                    },
                    { success ->
                        albumState.resetItems(success)
                    })
            }
    }
}
