/*
 * Checks under Robolectric that a DTextView built from XML attributes takes its text colour and
 * its background shape from the application's theme colours. The test application implements
 * ThemedApplication and creates its ThemeColors in onCreate, which Robolectric runs before the
 * test body, so the theme exists by the time the view is built.
 */
package uk.co.valroro.theme.widget

import android.app.Application
import android.graphics.drawable.GradientDrawable
import org.robolectric.RuntimeEnvironment
import app.drawable.ThemeColors
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import uk.co.valroro.application.ThemedApplication
import uk.co.valroro.gifting4women.R
import uk.co.valroro.theme.widget.text.DTextView

/** An application holding the theme colours as DiscipleApplication does once it starts. */
class ThemedTestApplication : Application(), ThemedApplication {
    /**
     * Declared lateinit, so any read before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var customTheme: ThemeColors
    override fun onCreate() {
        super.onCreate()
        customTheme = ThemeColors(this)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = ThemedTestApplication::class)
class DTextViewTest {

    @Test
    fun themedTextViewTakesItsTextColourAndShapeFromTheTheme() {
        val app = RuntimeEnvironment.getApplication() as ThemedTestApplication
        // theme colour 6 is post_text; theme drawable 4 is accept_request_button (a post_tint rectangle)
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.d_text_color, "6")
            .addAttribute(R.attr.d_shape, "4")
            .build()

        val view = DTextView(app, attrs)

        assertEquals(app.resources.getColor(R.color.post_text), view.currentTextColor)
        // A background of any other type fails the test with ClassCastException rather than with
        // an assertion.
        val background = view.background as GradientDrawable
        // getColor gives null when the shape has no solid colour set, and the !! then fails the
        // test.
        assertEquals(app.resources.getColor(R.color.post_tint), background.color!!.defaultColor)
    }
}
