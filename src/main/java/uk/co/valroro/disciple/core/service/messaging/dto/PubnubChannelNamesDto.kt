/*
 * Holds a subscribe key, a prefix and per-channel names that have no public setters. Full channel
 * names are built by putting the prefix in front of a stored name.
 */
package uk.co.valroro.disciple.core.service.messaging.dto

class PubnubChannelNamesDto {
    var subscribeKey: String? = null
        private set
    var prefix: String? = ""
        private set
    private var channelControl: String? = null
    private var channelControlV2: String? = null
    private var channelChat: String? = null
    private var channelPresence: String? = null
    private var channelLivestream: String? = null
    private var channelChatLimiter: String? = null
    /**
     * CONTROL, CONTROL_V2, PRESENCE and LIVESTREAM map to the prefix plus their stored name, and
     * any other ChannelDto gives null. A null stored name is joined as the text "null", so prefix
     * "dev." gives "dev.null".
     */
    fun getChannelName(channel: ChannelDto): String? {
        // A null prefix is replaced with an empty string on the object itself, so later calls and
        // toString see "".
        if (this.prefix == null) {
            this.prefix = ""
        }
        return when (channel) {
            ChannelDto.CONTROL -> this.prefix + this.channelControl
            ChannelDto.CONTROL_V2 -> this.prefix + this.channelControlV2
            ChannelDto.PRESENCE -> this.prefix + this.channelPresence
            ChannelDto.LIVESTREAM -> this.prefix + this.channelLivestream
            else -> null
        }
    }

    /**
     * Built from the prefix and the id rather than channelChat, so prefix "p." and id "42" give
     * "p.livestreams.42".
     */
    fun getChatChannelName(liveStreamId: String): String {
        return (prefix ?: "") + "livestreams." + liveStreamId
    }

    override fun toString(): String {
        return "channelControl=\'" + channelControl + '\'' +
            ", channelChat=\'" + channelChat + '\'' +
            ", channelPresence=\'" + channelPresence + '\'' +
            ", channelLivestream=\'" + channelLivestream + '\'' +
            ", channelLimiter=\'" + channelChatLimiter + '\'' +
            ", subscribeKey=" + subscribeKey +
            ", prefix=" + prefix
    }
}
