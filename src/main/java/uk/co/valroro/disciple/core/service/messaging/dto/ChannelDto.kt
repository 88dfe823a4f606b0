package uk.co.valroro.disciple.core.service.messaging.dto

/**
 * The PubNub channels that the configuration names; chat channel names are made per conversation.
 */
enum class ChannelDto { CONTROL, CONTROL_V2, CHAT, PRESENCE, LIVESTREAM }
