/*
 * Sends a live stream's viewer count to the repository at most once per five seconds, and keeps
 * resending the latest count while active. emitCount feeds a BehaviorSubject. start throttles that
 * subject, and every finished or failed update calls publishIfActive, which pushes the last count
 * back in for the next window. stop disposes the subscription and clears active, so nothing is
 * pushed back afterwards.
 */
package app.livestream.counter

import app.list.Either
import app.logging.LogHub
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2

class ViewerCountPublisher(private val liveStreamRepository: LiveStreamRepository2) {
  private val emitter: BehaviorSubject<Long> = BehaviorSubject.create()
  private var active: Boolean = false
  private var subscription: Disposable? = null

  fun emitCount(count: Long) {
    emitter.onNext(count)
  }

  private fun publishIfActive() {
    if (active) {
      // The fallback 0 applies only if no count was ever emitted.
      emitCount(emitter.value ?: 0)
    }
  }

  private fun updateViewerCount(
      liveStreamId: Long?,
      viewerCount: Long
  ): Observable<Either<BasicError, Boolean>> {
    return liveStreamId?.let {
      LogHub.warn("TEST_COUNTER", "publish $it, $viewerCount")
      liveStreamRepository.updateViewerCount(it, viewerCount).toObservable()
    } ?: Observable.just(Either.Right(true))
  }

  fun start(liveStreamId: Long) {
    active = true
    // Example: counts 10 at 0 s and 12 at 2 s send only 12 at 5 s; once that update ends, 12 is
    // re-emitted and sent again about 5 s later.
    subscription = emitter
        .throttleLast(5, TimeUnit.SECONDS)
        .flatMap { count: Long ->
          updateViewerCount(liveStreamId, count)
              .doOnError { publishIfActive() }
              .onErrorResumeNext(Observable.empty<Either<BasicError, Boolean>>())
        }
        .subscribe({
          publishIfActive()
        }, {
          publishIfActive()
        })
  }

  fun stop() {
    subscription?.dispose()
    subscription = null
    active = false
  }
}
