/*
 * Contract for link previews: one call checks a URL through the service, and a channel
 * subscription receives the loaded card, which is emitted through onCardLoaded.
 */
package uk.co.valroro.disciple.core.repository.precard

import app.resources.result.Result
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

interface PreviewCardRepository2 {
    fun getLinkPreview(url: String): Observable<Result<BasicError, String>>
    fun subscribeToChannel(query: String): String?
    fun unsubscribe()
    fun onPubnubMessage(channel: String, msg: String)
    fun onCardLoaded(): Observable<CardPreviewResponse>
}
