/*
 * Checks DeepLinkArguments' parsing without a device or server: a push payload, an intent from
 * another host and plain paths each become a request type with typed params.
 */
package uk.co.valroro.disciple.core.deeplink

import android.content.Intent
import android.net.Uri
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A push payload or a link is routed to its screen's type and arguments. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkRoutingTest {

    @Test
    fun pushPayloadOpensTheCommentOfItsPost() {
        val root = JsonObject()
        // dm is a JSON string inside the payload, and path_v2 wins over path, so the post with
        // comment 7 is chosen rather than wall 1.
        root.addProperty("dm", """{"path":"/walls/1","path_v2":"/posts/42/comments/7","push_notification_id":"n9"}""")
        root.addProperty("message", "Anna replied")

        val args = DeepLinkArguments.create(root)

        assertEquals(DeepLinkRequestType.POSTS, args.type)
        val post = args.params as DeepLinkParams.Post
        assertEquals(42L, post.id)
        assertEquals("7", post.commentId)
        assertEquals("Anna replied", args.message)
        assertEquals("n9", args.id)
    }

    @Test
    fun linkOnAnotherHostFoldsTheHostIntoThePath() {
        // The link's host, groups, is not the host passed below, so it is read as the first path
        // segment and the link becomes /groups/12.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("gifting://groups/12"))

        val args = intent.findPnObject("links.example")!!

        assertEquals(DeepLinkRequestType.GROUPS, args.type)
        assertEquals("12", (args.params as DeepLinkParams.Wall).key)
    }

    @Test
    fun webLinkOpensTheWebViewAndUnknownPathsRouteNowhere() {
        assertEquals(DeepLinkRequestType.HTTP, DeepLinkArguments.create("https://example.org/page").type)
        // A path that matches no route gives UNKNOWN instead of throwing.
        assertEquals(DeepLinkRequestType.UNKNOWN, DeepLinkArguments.create("/nowhere/3").type)
        assertTrue(DeepLinkArguments.create("/archive/allcontent").params.let { it is DeepLinkParams.Archive && it.allContent() })
    }
}
