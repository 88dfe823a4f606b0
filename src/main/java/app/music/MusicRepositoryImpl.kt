package app.music

import app.api.music.MusicService2
import app.list.state.DefaultListState
import app.list.state.ListState
import app.list.state.RecordsState
import app.music.mapper.AlbumMapper
import app.music.types.ReleaseType
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum

/**
 * Keeps one list state per release type, filled from the music service's archive of that type; a
 * failed load keeps the albums already shown and carries the error.
 */
class MusicRepositoryImpl(private val musicService: MusicService2) : MusicRepository {

    private val albums = HashMap<ReleaseType, ListState<MusicAlbum>>()

    private val musicPlaying = BehaviorSubject.createDefault(false)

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
}
