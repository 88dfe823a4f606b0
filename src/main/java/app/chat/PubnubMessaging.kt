/*
 * Wraps a PubNub client behind MessagingService, creating it lazily through the injected factory
 * and turning its callbacks into RxJava streams. Each public operation first calls initPubNub, so
 * if the factory returns null, publish, subscribe and unsubscribe silently do nothing. A single
 * listener forwards incoming messages to messageSubject, which getMessages exposes, and sends
 * subscribe or unsubscribe status events to their own subjects. Each occupancy query gets a fresh
 * subject that carries one Result. restart tears the client down and rebuilds it, reusing the same
 * listener and re-subscribing to the channel list it had.
 */
package app.chat

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.pubnub.api.PubNub
import com.pubnub.api.PubNubException
import com.pubnub.api.callbacks.PNCallback
import com.pubnub.api.callbacks.SubscribeCallback
import com.pubnub.api.enums.PNOperationType
import com.pubnub.api.models.consumer.PNPublishResult
import com.pubnub.api.models.consumer.PNStatus
import com.pubnub.api.models.consumer.presence.PNHereNowResult
import com.pubnub.api.models.consumer.pubsub.PNMessageResult
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult
import com.pubnub.api.models.consumer.pubsub.PNSignalResult
import com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult
import com.pubnub.api.models.consumer.pubsub.objects.PNMembershipResult
import com.pubnub.api.models.consumer.pubsub.objects.PNSpaceResult
import com.pubnub.api.models.consumer.pubsub.objects.PNUserResult

import app.logging.LogHub
import app.list.EitherErrors
import app.resources.result.Result
import app.api.messaging.MessagingService

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import uk.co.valroro.disciple.core.kernel.model.value.BasicError

class PubnubMessaging(context: Context, gson: Gson, private val pubNubFactory: PubNubFactory) :
    MessagingService {

  /**
   * Stays null until initPubNub succeeds; restart sets it back to null before rebuilding.
   */
  private var pubNub: PubNub? = null
  /**
   * Hot stream of (channel, message text) pairs; a subscriber sees only messages that arrive after
   * it subscribes.
   */
  private val messageSubject: PublishSubject<Pair<String, String>> = PublishSubject.create<Pair<String, String>>()
  private val subscribeSubject: PublishSubject<String> = PublishSubject.create<String>()
  private val unsubscribeSubject: PublishSubject<String> = PublishSubject.create<String>()

  /**
   * One callback is shared by every publish and only logs, so publish outcomes and errors never
   * reach the caller.
   */
  object PublishCallback : PNCallback<PNPublishResult> {
    override fun onResponse(result: PNPublishResult?, status: PNStatus) {
      Log.i("MessaagingPubnub2", "Publish: " + result)
    }
  }

  /**
   * One listener instance lives as long as this object, so restart can detach it from the old
   * client and initPubNub can attach it to the new one.
   */
  private val listener = object : SubscribeCallback() {
    override fun status(pubnub: PubNub, pnStatus: PNStatus) {
      when(pnStatus.operation)
      {
        PNOperationType.PNSubscribeOperation -> {
          Log.e("MessaagingPubnub2", "SUBSCRIBED to: " +  pnStatus.affectedChannels)
          // Emits once per affected channel, so a single subscribe covering two channels produces
          // two events.
          pnStatus.affectedChannels?.forEach {channel -> subscribeSubject.onNext(channel)}
        }
        PNOperationType.PNUnsubscribeOperation ->{
          Log.e("MessaagingPubnub2", "UNSUBSCRIBED from: " +  pnStatus.affectedChannels)
          pnStatus.affectedChannels?.forEach {channel -> unsubscribeSubject.onNext(channel)}
        }
        else -> {
          Log.i("MessaagingPubnub2", "UNSUPPORTED: " +  pnStatus.operation)
        }
      }


    }

    override fun message(pubnub: PubNub, pnMessageResult: PNMessageResult) {
      Log.e("MessaagingPubnub2", "message " + pnMessageResult.channel)
      // The payload is turned into its JSON text with toString before it is paired with its
      // channel.
      messageSubject.onNext(Pair(pnMessageResult.channel, pnMessageResult.message.toString()))
    }

    override fun presence(pubnub: PubNub, pnPresenceEventResult: PNPresenceEventResult) {

    }

    override fun signal(pubnub: PubNub, pnSignalResult: PNSignalResult) {
      Log.i("MessaagingPubnub2", "Signal " + pnSignalResult);
    }

    override fun user(pubnub: PubNub, pnUserResult: PNUserResult) {
      Log.i("MessaagingPubnub2", "user " + pnUserResult);
    }

    override fun membership(pubnub: PubNub, pnMembershipResult: PNMembershipResult) {
      Log.i("MessaagingPubnub2", "membership " + pnMembershipResult);
    }

    override fun space(pubnub: PubNub, pnSpaceResult: PNSpaceResult) {
      Log.i("MessaagingPubnub2", "space " + pnSpaceResult);
    }

    override fun messageAction(pubnub: PubNub, pnMessageActionResult: PNMessageActionResult) {
      Log.i("MessaagingPubnub2", "messageAction " + pnMessageActionResult);
    }

  }


  init {
    initPubNub()
  }

  override fun publish(channel: String, message: Any) {
    initPubNub()
    if (pubNub != null) {
      Log.e("MessaagingPubnub2", "publish messagae " + channel + " " + message)
      // The send is asynchronous and this returns before it completes; with no client the message
      // is dropped.
      pubNub!!.publish().channel(channel).message(message).async(PublishCallback)
    }
  }

  // Recreates the client and subscribes again to the channels it had before
  override fun restart() {
    Log.e("MessaagingPubnub2", "REINIT service")
    // Channels are read before destroy because the new client starts with none.
    val list = getSubscribedChannels()
    // Detaching first stops the old client from calling the shared listener once it has been
    // replaced.
    pubNub?.removeListener(listener)
    pubNub?.destroy()
    pubNub = null
    initPubNub()
    pubNub?.let { pubnub->
      for (i in list)
      {
        // Issues one subscribe call per channel, each with presence, the same way
        // subscribeToChannel does.
        pubnub.subscribe().channels(listOf(i)).withPresence().execute()
      }
    }

  }

  override fun getOccupancy(channel: String): Observable<Result<BasicError, Int>> {

    LogHub.warn("MessaagingPubnub2", channel)
    // ReplaySubject keeps the result, so a subscriber that arrives after the callback still
    // receives it; if no client exists, nothing is ever emitted.
    val subject = io.reactivex.subjects.ReplaySubject.create<Result<BasicError, Int>>()
    initPubNub()
    if (pubNub != null) {
      pubNub?.hereNow()?.channels(listOf(channel))?.async(object : PNCallback<PNHereNowResult?> {
        override fun onResponse(result: PNHereNowResult?, status: PNStatus) {
          LogHub.warn("MessaagingPubnub2", "$result --- $status")
          LogHub.warn("MessaagingPubnub2", "Occupancy $channel - ${result?.channels?.get(channel)?.occupancy}")
          if (status.isError) {
            val information = status.errorData?.information
            val throwable = status.errorData?.throwable
            // Server-supplied error text is checked before the throwable; when both are absent,
            // the result is the generic failure with code -1.
            when {
              information != null -> subject.onNext(Result.Failure(BasicError(-1, information)))
              throwable != null -> when (throwable) {
                is PubNubException -> subject.onNext(Result.Failure(throwable.toBasicError())) //here specific error codes
                else -> subject.onNext(EitherErrors.failureOf(throwable))
              }
              else -> subject.onNext(Result.Failure(BasicError(-1, "Unknow error while checking occupancy")))
            }
          } else {
            // A channel missing from the reply counts as zero occupants.
            subject.onNext(Result.Success(result?.channels?.get(channel)?.occupancy ?: 0))
          }
        }
      })
    }

    // Downstream observers are called on the Android main thread.
    return subject
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
  }

  override fun getMessages(): Observable<Pair<String, String>> {
    return messageSubject
  }


  override fun unsubscribeFromChannel(channel: String) {
    initPubNub()
    if (pubNub != null) {
      // Unsubscribing from a channel that is not subscribed is skipped, so no unsubscribe status
      // event is emitted for it.
      if (!pubNub!!.subscribedChannels.contains(channel)) {
        return
      }
      Log.e("MessaagingPubnub2", "messaging service unsubscribe from channel " + channel);
      pubNub!!.unsubscribe().channels(listOf(channel)).execute()
    }

  }


  /**
   * Uses the PubNub error code and message first; failing that, errormsg with code -1; otherwise
   * the generic conversion.
   */
  fun PubNubException.toBasicError(): BasicError {
    return when {
      pubnubError != null -> BasicError(pubnubError!!.errorCode, "PubNub Error ${pubnubError!!.errorCode} : ${pubnubError!!.message}")
      errormsg != null -> BasicError(-1, errormsg)
      else -> EitherErrors.basicErrorOf(this)
    }
  }

  fun initPubNub() {
    // Runs only when no client exists, so the listener is added once per created client; a null
    // from the factory leaves pubNub null, and the next call tries again.
    if (pubNub == null) {
      Log.e("MessaagingPubnub2", "PUBUNB NOT INITIALIZED !")
      pubNub = pubNubFactory.create()
      pubNub?.let {
        Log.e("MessaagingPubnub2", "PUBUNB CREATED !")
        Log.e("MessaagingPubnub2", "addinng pubnub subscriber " + pubNub + " " + listener)
        pubNub!!.addListener(listener);
        Log.e("MessaagingPubnub2", "pubnub subscriber added")
      }

    }
  }

  fun getSubscribedChannels() : List<String> {
    initPubNub()
    // Returns an empty list when no client could be created.
    return pubNub?.subscribedChannels ?: emptyList()
  }

  override fun subscribeToChannel(channel: String) {
    initPubNub()
    if (pubNub != null) {

      Log.e("MessaagingPubnub2", "messaging service subscribe to channel " + channel);


      // Channels that are already subscribed are skipped, so the same channel is never subscribed
      // twice.
      if (pubNub!!.subscribedChannels.contains(channel)) {
        return
      }
      pubNub!!.subscribe().channels(listOf(channel)).withPresence().execute()
    }

  }


}
