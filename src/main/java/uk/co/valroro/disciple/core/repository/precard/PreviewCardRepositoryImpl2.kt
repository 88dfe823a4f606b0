/*
 * Requests link preview cards and delivers their results over a messaging channel.
 * subscribeToChannel normalises the query, hashes it into a channel name, subscribes to that
 * channel and listens to all incoming messages. When a message arrives on that channel,
 * onPubnubMessage parses it into a CardPreviewResponse, emits it on cardLoadedSubject and
 * unsubscribes. The state shared between these steps is the current channel name and the
 * disposable bag.
 */
package uk.co.valroro.disciple.core.repository.precard

import android.util.Log
import android.util.Patterns
import app.api.messaging.MessagingService
import app.list.EitherErrors
import app.resources.result.Result
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.math.BigInteger
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.service.precard.PrecardService

class PreviewCardRepositoryImpl2(
    private val gson: Gson,
    private val appRepository: AppRepository,
    private val messagingService: MessagingService,
    private val precardService: PrecardService
) : PreviewCardRepository2 {

    companion object {
        const val TAG = "PreviewCardRepository"
    }

    private val HTTP_PROTOCOL = "http://"
    private val HTTPS_PROTOCOL = "https://"

    private var subscribedChannelName: String? = null
    /**
     * Recreated after each dispose because a disposed CompositeDisposable also disposes anything
     * added to it later.
     */
    private var bag = CompositeDisposable()

    /**
     * A PublishSubject does not replay, so observers of onCardLoaded must subscribe before the
     * message arrives.
     */
    private val cardLoadedSubject = PublishSubject.create<CardPreviewResponse>()

    override fun getLinkPreview(url: String): Observable<Result<BasicError, String>> {

        // On success this emits the requested url itself, not the service response, and errors
        // become a Failure value instead of ending the stream with an error.
        return precardService.getLinkPreview(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map<Result<BasicError, String>> { Result.Success(url) }
                .onErrorReturn { e: Throwable -> Result.Failure(EitherErrors.fromThrowable(e)) }.toObservable()
    }

    override fun onCardLoaded(): Observable<CardPreviewResponse> {
        return cardLoadedSubject
    }

    override fun onPubnubMessage(channel: String, message: String) {
        Log.e(TAG, "preview 2 on message " + channel + " " + message)
        // Messages on any other channel are ignored.
        if (channel == subscribedChannelName) {
            val response = gson.fromJson(message, CardPreviewResponse::class.java)
            cardLoadedSubject.onNext(response)
            // Only the first card per subscription is delivered; after it the channel and listener
            // are released.
            unsubscribe()
        }
    }

    override fun subscribeToChannel(requestedQuery: String): String? {
        var requestedQuery: String = requestedQuery

        // Rejects input that contains no web URL or contains an email address, returning null
        // without subscribing.
        if (!Patterns.WEB_URL.matcher(requestedQuery).find() || Patterns.EMAIL_ADDRESS.matcher(requestedQuery).find())
            return null

        if (!requestedQuery.toLowerCase().startsWith(HTTP_PROTOCOL) && !requestedQuery.toLowerCase().startsWith(HTTPS_PROTOCOL)) {
            requestedQuery = HTTP_PROTOCOL + requestedQuery
        }

        val digest: MessageDigest?
        try {
            digest = MessageDigest.getInstance("MD5")
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            return null
        }

        if (digest == null) {
            System.err.println("Unable to generate an MD5 hash!")
            return null
        }

        digest.update(StandardCharsets.UTF_8.encode(requestedQuery))
        // BigInteger(1, …) reads the digest as a positive number, and %032x zero-pads it to 32 hex
        // digits, so leading zero bytes still give a fixed-length name.
        val stringHash = String.format("%032x", BigInteger(1, digest.digest()))

        // With no prefix configured, the channel name starts directly with
        // "external_link_requests.".
        val prefix = appRepository.appPubNub().pubnubPrefix ?: ""
        subscribedChannelName = prefix + "external_link_requests." + stringHash

        messagingService.subscribeToChannel(subscribedChannelName!!)
        Log.e(TAG, "preview card channel subscribed " + subscribedChannelName)

        // Listens to every message from the service; onPubnubMessage filters them by channel.
        bag.add(messagingService.getMessages().subscribe(Consumer { this.onPubnubMessage(it.first, it.second) }))

        return requestedQuery
    }

    override fun unsubscribe() {
        Log.e(TAG, "unsubscribe from preview channel")
        // Does nothing if no channel was ever subscribed.
        if (subscribedChannelName != null) {
            messagingService.unsubscribeFromChannel(subscribedChannelName!!)
            bag.dispose()
            bag = CompositeDisposable()
        }
    }

}
