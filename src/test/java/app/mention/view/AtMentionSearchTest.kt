/*
 * Checks how AtMentionSearch.replaceText swaps a typed mention in an EditText for the chosen name.
 * The search is built from the query and the index where the mention starts.
 */
package app.mention.view

import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AtMentionSearchTest {

    @Test
    fun replacesTheTypedMentionWithTheChosenNameAndPutsTheCursorAfterIt() {
        val editText = EditText(RuntimeEnvironment.getApplication())
        editText.setText("hi @ann and more")

        // The search starts at index 3, so "@ann" covers 3 up to 3 + 1 + 3 = 7. "@Annabel " goes
        // in with its trailing space, which leaves two spaces before "and".
        AtMentionSearch("ann", 3, false).replaceText(editText, "@Annabel", "ann")

        assertEquals("hi @Annabel  and more", editText.text.toString())
        // The cursor lands after the name and its space: 3 + 8 + 1 = 12.
        assertEquals(3 + "@Annabel".length + 1, editText.selectionStart)
    }

    @Test
    fun clampsTheReplacedRangeToTheEndOfTheText() {
        val editText = EditText(RuntimeEnvironment.getApplication())
        editText.setText("to @an")

        // The query "anne" would run to 3 + 1 + 4 = 8, past the text's length of 6, so the
        // replaced range ends at 6 instead.
        AtMentionSearch("an", 3, false).replaceText(editText, "@Annabel", "anne")

        assertEquals("to @Annabel ", editText.text.toString())
    }
}
