/*
 * Checks where HashtagParser and MentionPattern find a search, given the text and the range of the
 * latest change, and which AtMentionSearch each returns.
 */
package app.mention.view

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Where the new-post text's mention and hashtag searches start: the parsers' rules. */
class MentionParserTest {

    @Test
    fun aHashtagBeingTypedIsFoundWithItsPosition() {
        // The change at 9..10 lies inside "#mus", which begins at index 6.
        assertEquals(AtMentionSearch("#mus", 6, false), HashtagParser().findMention("hello #mus", 9..10))
    }

    @Test
    fun aHashMarkInsideAWordStartsNoHashtag() {
        // The hash mark follows a letter, so no search starts.
        assertNull(HashtagParser().findMention("abc#def", 5..6))
    }

    @Test
    fun aMentionBeingTypedIsFoundAndAnEmptyChangeFindsNothing() {
        assertEquals(AtMentionSearch("@ar", 3, false), MentionPattern().findMention("hi @ar", 5..6))
        // The empty range 5..5 finds nothing, even though "@ar" is present.
        assertNull(MentionPattern().findMention("hi @ar", 5..5))
    }
}
