/*
 * Turns dialog clicks and asynchronous stream results into calls on ArtistBroadcastActivity2. On
 * the go-live path, FetchStreamConsumer stores the returned stream id on the view model, logs it
 * and calls standBy with the same reason and force flag. StandByConsumer reads whatever id is
 * stored at that moment and passes it to notifyGoLive, so a missing fetch leaves that id null.
 * Errors at each stage are sent to a matching activity method. CreateStreamConsumer closes its
 * progress dialog and marks the request complete, then runs its callback, such as
 * LaunchStreamPicker, only on success.
 */
package uk.co.valroro.domain.livechat

import android.app.AlertDialog
import android.content.DialogInterface
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.logging.LogHub
import app.media.picker.PickerRequestCode
import app.result.AsyncResult
import io.reactivex.functions.Consumer
import io.sentry.Sentry
import uk.co.valroro.dialog.DiscipleProgressDialog
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.livestream.model.value.CreateStreamResponse

class ArtistBroadcastActivity2 {
    companion object Companion {

    /**
     * Each of the three cancel listeners only cancels its own dialog and ignores which button was
     * pressed, so all three behave the same.
     */
    private object ConfirmDialogCancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.cancel()
        }
    }

    private object ErrorDialogCancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.cancel()
        }
    }

    private object PermissionDialogCancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.cancel()
        }
    }

    /**
     * Wraps the activity as a plain (BasicError) -> Unit function so it can be passed wherever an
     * error callback is expected; invoke only forwards the error.
     */
    private class GoLiveErrorHandler internal constructor(internal val activity: ArtistBroadcastActivity2) : (BasicError) -> Unit {

        override fun invoke(p1: BasicError) {
            return handleGoLiveError(p1)
        }

        internal fun handleGoLiveError(error: BasicError) {
            this.activity.onNotifyGoLiveError(error)
        }
    }

    private class InitStreamErrorHandler internal constructor(internal val activity: ArtistBroadcastActivity2) : (BasicError) -> Unit {

        override fun invoke(p1: BasicError) {
            return handleInitStreamError(p1)
        }

        internal fun handleInitStreamError(error: BasicError) {
            this.activity.initStreamError(error)
        }
    }

    /**
     * Writes the state into slot 0 of an array the caller owns, whatever item index was clicked,
     * so the caller reads checked[0] afterwards; the array needs at least one element.
     */
    private class MultiChoiceListener internal constructor(internal val checked: BooleanArray) : DialogInterface.OnMultiChoiceClickListener {
        override fun onClick(dialog: DialogInterface, which: Int, isChecked: Boolean) {
            this.checked[0] = isChecked
        }
    }

    private class StandByConsumer(private val activity: ArtistBroadcastActivity2, private val reason: String, private val force: Boolean) : Consumer<AsyncResult<BasicError, Boolean>> {

        /**
         * The Boolean payload is ignored on success; progress is hidden and the view model's
         * current stream id, or null if unset, goes to notifyGoLive with the stored reason and
         * force flag.
         */
        override fun accept(result: AsyncResult<BasicError, Boolean>) {
            result.handle(activity::onStandByError,
                    {
                        activity.setGoLiveProgress(false)
                        val streamId = activity.broadcastViewModel.streamId?.toString()
                        activity.notifyGoLive(streamId, reason, force)
                    }
            )
        }
    }

    private class FetchStreamConsumer(private val activity: ArtistBroadcastActivity2, private val reason: String, private val force: Boolean) : Consumer<AsyncResult<BasicError, CreateStreamResponse>> {

        override fun accept(result: AsyncResult<BasicError, CreateStreamResponse>) {
            result.handle(activity::fetchStreamError,
                    { createStreamResponse ->
                        activity.setGoLiveProgress(false)
                        activity.broadcastViewModel.streamId = createStreamResponse.streamId
                        // A missing id is passed to the logger as an empty string.
                        LogHub.setStreamId(activity.broadcastViewModel.streamId?.toString() ?: "")
                        LogHub.infoLive(ArtistBroadcastActivity2.tag,
                                "ArtistBroadcast fetch stream Id : " + activity.broadcastViewModel.streamId)
                        // Stand-by is requested only after the new id is stored, so anything that
                        // reads the view model from here on sees it.
                        activity.standBy(reason, force)
                    })
        }
    }

    private class CreateStreamConsumer(private val dialog: DiscipleProgressDialog, private val activity: FragmentActivity, private val function: (FragmentActivity, String?) -> Unit, private val streamId: String?) : Consumer<AsyncResult<BasicError, Boolean>> {

        override fun accept(result: AsyncResult<BasicError, Boolean>) {
            // These two steps run before the result is inspected, so they happen on error as well
            // as on success.
            dialog.dismissProgress()
            ArtistBroadcastActivity2.streamRequestCompleted = true
            result.handle({ error ->
                AlertDialog.Builder(activity).setMessage(error.errorMessage)
                        .setPositiveButton("OK", null)
                        .show()

                // An error is logged locally and its message sent to Sentry; the exception is also
                // captured, but only when one is attached.
                LogHub.errorLive(ArtistBroadcastActivity2.tag, error.errorMessage, error.exception)
                Sentry.captureMessage(ArtistBroadcastActivity2.tag + ": Live stream error " + error.errorMessage)

                val exception = error.exception
                if (exception != null) {
                    Sentry.captureException(exception)
                }
            },
                    { function(activity, streamId) }
            )
        }
    }

    private class LaunchStreamPicker internal constructor(private val fragment: Fragment) : (FragmentActivity, String?) -> Unit {

        override fun invoke(activity: FragmentActivity, streamId: String?) {
            // The request code is the ordinal of STREAM_REQUEST, so the result handler has to
            // compare against that same ordinal.
            this.fragment.startActivityForResult(ArtistBroadcastActivity2.Companion.createIntent(activity,
                    streamId), PickerRequestCode.STREAM_REQUEST.ordinal)
        }
    }

}
}
