/*
 * Feeds ActivityResultDispatcher a RESULT_OK result for each request code and records which
 * GifListener callbacks it calls. Request codes are PickerRequestCode ordinals, so the dispatcher
 * picks its branch from the code alone. An unknown code, or a result lacking the expected data,
 * calls no callback.
 */
package app.media.picker

import android.app.Activity
import android.content.Intent
import app.comment.ui.GifListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import uk.co.valroro.disciple.core.repository.giphy.model.GifResult

/** Which picker callback an activity result reaches, by its request code. */
@RunWith(RobolectricTestRunner::class)
class ActivityResultDispatcherTest {

    /**
     * Each callback appends one marker, so the list shows both which callbacks ran and in what
     * order.
     */
    private class Calls : GifListener {
        val seen = mutableListOf<String>()
        override fun onQueryChanged(text: String) { seen.add("query") }
        override fun onDismiss() { seen.add("dismiss") }
        override fun onGifPicked(text: String) { seen.add("picked") }
        override fun onGifSelected(gif: GifResult) { seen.add("gif ${gif.id}") }
        override fun onClose() { seen.add("close") }
    }

    /**
     * The activity is only created, not set up; the dispatcher gets a reference to it but nothing
     * here draws it.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).get()

    /**
     * A fresh Calls for each dispatch keeps the callbacks of each result apart.
     */
    private fun dispatch(code: Int, data: Intent?) = Calls().also {
        ActivityResultDispatcher().dispatchResultWithCallback(code, Activity.RESULT_OK, data, activity, it)
    }.seen

    @Test
    fun aPickedGifReachesItsListenerAndACameraResultDismisses() {
        // The gif travels as a parcelable extra under the key the dispatcher reads; onGifSelected
        // reports its id, g1.
        val gif = Intent().putExtra("GIPHY_PARCELABLE", GifResult("g1", null))

        assertEquals(listOf("gif g1"), dispatch(PickerRequestCode.PICK_GIPHY.ordinal, gif))
        // A camera result dismisses even with null data.
        assertEquals(listOf("dismiss"), dispatch(PickerRequestCode.PICK_CAMERA.ordinal, null))
    }

    @Test
    fun aVideoWithoutDataOrAnUnknownCodeCallsNothing() {
        // A video result whose intent holds no data calls nothing, and neither does code 999,
        // which matches no request code.
        assertEquals(emptyList<String>(), dispatch(PickerRequestCode.PICK_VIDEO.ordinal, Intent()))
        assertEquals(emptyList<String>(), dispatch(999, Intent()))
    }
}
