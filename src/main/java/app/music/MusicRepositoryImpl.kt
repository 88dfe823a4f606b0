/*
 * One ListState per release type lives in a map, created on first use by either getAlbums or
 * refresh, so a screen may subscribe before the first load and still see its results. refresh
 * subscribes to the service call itself and pushes either the mapped albums or the error into that
 * state. getAlbum and getTracks instead map the service's Single and leave subscribing to the
 * caller. Albums the mapper cannot build are dropped from lists.
 */
package app.music

import app.api.music.MusicService2
import app.list.state.DefaultListState
import app.list.state.ListState
import app.list.state.RecordsState
import app.music.mapper.AlbumMapper
import app.music.types.ReleaseType
import app.resources.result.Result
import app.resources.result.flatMap
import app.resources.result.map
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum

/**
 * Keeps one list state per release type, filled from the music service's archive of that type; a
 * failed load keeps the albums already shown and carries the error.
 */
class MusicRepositoryImpl(private val musicService: MusicService2) : MusicRepository {

    private val albums = HashMap<ReleaseType, ListState<MusicAlbum>>()

    private val musicPlaying = BehaviorSubject.createDefault(false)

    /**
     * The lock covers getOrPut, so two threads asking for the same type get the same state object.
     */
    private fun state(type: ReleaseType): ListState<MusicAlbum> =
            synchronized(albums) { albums.getOrPut(type) { DefaultListState() } }

    override fun getAlbums(type: ReleaseType): Observable<RecordsState<MusicAlbum>> = state(type).list

    override fun refresh(type: ReleaseType) {
        val state = state(type)
        musicService.getMusicArchive(type.serverName)
                .subscribe { result ->
                    result.fold(
                            { error -> state.emitError(error.errorCode, error.errorMessage, error.exception) },
                            { dto -> state.resetItems(dto.items.mapNotNull { AlbumMapper.toAlbum(it) }) })
                }
    }

    override fun observeMusicPlaying(): Observable<Boolean> = musicPlaying

    override fun getAlbum(albumId: Long): Single<Result<BasicError, MusicAlbum>> =
            musicService.getMusicAlbum(albumId).map { result ->
                result.flatMap { dto ->
                    AlbumMapper.toAlbum(dto.musicAlbum)?.let { Result.Success<BasicError, MusicAlbum>(it) }
                            ?: Result.Failure(BasicError(-1, "no album $albumId"))
                }
            }

    override fun getTracks(albumId: Long): Single<Result<BasicError, List<MusicAlbum>>> =
            musicService.getMusicTracks(albumId.toString()).map { result ->
                result.map { dto -> dto.tracks.mapNotNull { AlbumMapper.toAlbum(it) } }
            }
}
