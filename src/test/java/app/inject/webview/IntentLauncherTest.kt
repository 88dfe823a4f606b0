/*
 * Checks two static rules of IntentLauncher with fixed strings: whether a tapped link counts as
 * external given the last loaded page, and which address is read from a page's canonical link tag.
 * No Android runtime is needed, so it runs as a plain JUnit test.
 */
package app.inject.webview

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The web view's rules for which links leave the page and which address a page is shared under. */
class IntentLauncherTest {

    @Test
    fun aLinkToAnotherHostThanTheLastPageIsExternal() {
        // The last page is on localhost, so the article link on localhost stays inside while the
        // link to another host is external.
        val page = "http://localhost/api/v2/articles/40/amp"
        assertFalse(IntentLauncher.isExternalUrl("http://localhost/articles/41", page, "http://localhost/articles/40", "http://localhost/support"))
        assertTrue(IntentLauncher.isExternalUrl("http://shop.invalid/item", page, "http://localhost/articles/40", "http://localhost/support"))
    }

    @Test
    fun theCanonicalLinkOfAPageIsItsAddress() {
        assertEquals("http://localhost/articles/40",
                IntentLauncher.extractCanonicalUrl("<html><head><link rel=\"canonical\" href=\"http://localhost/articles/40\"></head><body></body></html>"))
        // An empty href yields null rather than an empty address.
        assertNull(IntentLauncher.extractCanonicalUrl("<html><head><link rel=\"canonical\" href=\"\"></head></html>"))
    }
}
