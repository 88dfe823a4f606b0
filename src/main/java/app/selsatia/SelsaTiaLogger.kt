/*
 * Forwards live-stream log lines to a logging host as UDP datagrams, sending them off the calling
 * thread. logLiveStream builds a LogMessage from the signed-in account and its own arguments, and
 * log writes that message to logcat and pushes its text into primaryMessages. In init, each
 * subject is subscribed to a pipeline on the io scheduler that wraps every string in a Result.
 * That pipeline turns an upstream error into an ignored Failure and sends the string with
 * sendPacket to the subject's own port.
 */
package app.selsatia

import android.content.Context
import android.util.Log
import account.auth.AccountService2
import app.resources.result.Result
import app.logging.LiveStreamLogger
import rx.functions.Func1
import rx.subjects.PublishSubject
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import uk.co.valroro.gifting4women.R

/**
 * Sends each log line as one UDP datagram to the logging host; delivery is never confirmed and send
 * failures are swallowed. Host and ports are settings (R.string.selsatia_host, selsatia_port,
 * selsatia_secondary_port: this machine by default); the system properties selsatia.host,
 * selsatia.port and selsatia.secondary.port win when set.
 */
class SelsaTiaLogger(private val accountRepository: AccountService2, context: Context) : LiveStreamLogger {

    /**
     * Host and ports are read once, at construction, so later property changes have no effect.
     */
    private val host = System.getProperty("selsatia.host") ?: context.getString(R.string.selsatia_host)
    /**
     * toInt throws NumberFormatException on a non-numeric value, which makes construction fail.
     */
    private val primaryPort = (System.getProperty("selsatia.port") ?: context.getString(R.string.selsatia_port)).toInt()
    private val secondaryPort = (System.getProperty("selsatia.secondary.port") ?: context.getString(R.string.selsatia_secondary_port)).toInt()
    /**
     * A PublishSubject delivers only values emitted after a subscription exists, and init
     * subscribes before log can be called.
     */
    private val primaryMessages = PublishSubject.create<String>()
    private val secondaryMessages = PublishSubject.create<String>()

    init {
        // Because of observeOn(io), sendPacket runs on an io thread and not on the thread that
        // called log.
        primaryMessages
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.schedulers.Schedulers.io())
            .map(PrimaryMessageMapper)
            .onErrorReturn(PrimaryErrorMapper)
            .subscribe { result ->
                result.fold(PrimaryErrorIgnorer) { message ->
                    try {
                        // This catch also covers a host that cannot be resolved, which getByName
                        // throws, so one bad send does not end the subscription.
                        sendPacket(message, primaryPort)
                    } catch (e: Throwable) {
                        // sending failures are ignored
                    }
                }
            }

        secondaryMessages
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.schedulers.Schedulers.io())
            .map(SecondaryMessageMapper)
            .onErrorReturn(SecondaryErrorMapper)
            .subscribe { result ->
                result.fold(SecondaryErrorIgnorer) { message ->
                    try {
                        sendPacket(message, secondaryPort)
                    } catch (e: Throwable) {
                        // sending failures are ignored
                    }
                }
            }
    }

    override fun logLiveStream(livestreamId: String?, message: String, isArtist: Boolean) {
        // With no account, the id and username are null and the account check below counts as
        // false.
        val accountUserId = accountRepository.account()?.id
        val accountUsername = accountRepository.account()?.displayName
        // True if the caller marks the line as an artist line or the account is an administrator
        // or artist.
        val isAdminOrArtist = if (isArtist || accountRepository.account()?.isAdministratorOrArtist() == true) {
            true
        } else {
            false
        }
        val logMessage = LogMessage(accountUserId, accountUsername, livestreamId, message, isAdminOrArtist)
        log(logMessage)
    }

    fun log(logMessage: LogMessage) {
        // Logcat is written on the caller's thread, before the message is handed off.
        Log.d("SelsaTiaLogger", logMessage.toString())

        // selsatia
        with(primaryMessages) {
            onNext(logMessage.toString())
        }
    }

    // selsatia

    fun sendPacket(message: String, port: Int) {
        // The host is resolved on every send, and each packet uses a new socket that the finally
        // block closes. An IOException is logged here, and any other exception reaches the
        // caller's catch.
        val address = InetAddress.getByName(host)
        // Kotlin's toByteArray encodes as UTF-8, so the datagram length is counted in bytes, not
        // characters.
        val buf = message.toByteArray()
        val packet = DatagramPacket(buf, buf.size, address, port)
        val socket = DatagramSocket()
        try {
            socket.send(packet)
        } catch (ex: IOException) {
            Log.d("SelsaTiaLogger", "Error trying to notify selsatia")
        } finally {
            socket.close()
        }
    }

    /**
     * Wraps every message as a Success, so a Failure comes only from the error mappers.
     */
    object PrimaryMessageMapper : Func1<String, Result<BasicError, String>> {
        override fun call(message: String): Result<BasicError, String> {
            return Result.Success(message)
        }
    }

    object PrimaryErrorMapper : Func1<Throwable, Result<BasicError, String>> {
        override fun call(e: Throwable): Result<BasicError, String> {
            return Result.Failure(BasicError())
        }
    }

    /**
     * Passed to fold as the failure branch, so a Failure result sends nothing.
     */
    object PrimaryErrorIgnorer : (BasicError) -> Unit {
        override fun invoke(p1: BasicError) {
            // ignore
        }
    }

    object SecondaryMessageMapper : Func1<String, Result<BasicError, String>> {
        override fun call(message: String): Result<BasicError, String> {
            return Result.Success(message)
        }
    }

    object SecondaryErrorMapper : Func1<Throwable, Result<BasicError, String>> {
        override fun call(p1: Throwable): Result<BasicError, String> {
            return Result.Failure(BasicError())
        }
    }

    object SecondaryErrorIgnorer : (BasicError) -> Unit {
        override fun invoke(p1: BasicError) {
            // ignore
        }
    }
}
