/*
 * Album lists are exposed per release type as streams that refresh fills. Single albums and track
 * lists come back as one-shot Singles of a Result. observeMusicPlaying is the playing flag as a
 * stream of booleans.
 */
package app.music

import app.list.state.RecordsState
import app.music.types.ReleaseType
import app.resources.result.Result
import io.reactivex.Observable
import io.reactivex.Single
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum

/**
 * The albums of each release type, and whether music is playing; one interface for the packages
 * its callers name (app.music.repository, app.core.repository.music, app.core.data.repository.music, ...).
 */
interface MusicRepository {

    /** The albums of that type: the current list at once, then each change. */
    fun getAlbums(type: ReleaseType): Observable<RecordsState<MusicAlbum>>

    /** Loads the albums of that type again; the result reaches getAlbums' stream. */
    fun refresh(type: ReleaseType)

    /**
     * Each subscriber receives booleans as the playing flag changes.
     */
    fun observeMusicPlaying(): Observable<Boolean>

    /**
     * A Single gives one answer per subscription: a Success with the album or a Failure with the
     * error.
     */
    fun getAlbum(albumId: Long): Single<Result<BasicError, MusicAlbum>>

    /** The album's tracks, in the album's order. */
    fun getTracks(albumId: Long): Single<Result<BasicError, List<MusicAlbum>>>
}
