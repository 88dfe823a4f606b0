/*
 * Keeps album state in a behavior subject, so each new observer first receives the latest pushed
 * state and then later ones.
 */
package app.music.provider

import rx.Observable
import rx.subjects.BehaviorSubject
import rx.subjects.Subject
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum

class AlbumStateHolder {
  var subject: Subject<AlbumState, AlbumState> = BehaviorSubject.create()

  fun observeState(): Observable<AlbumState> {
    return subject.asObservable()
  }

  class AlbumState {
    var album: MusicAlbum? = null
    var selected = false
  }
}
