/*
 * Declares the source of the chat client, which may supply none.
 */
package app.chat

import com.pubnub.api.PubNub

interface PubNubFactory
{
    fun create() : PubNub?
}
