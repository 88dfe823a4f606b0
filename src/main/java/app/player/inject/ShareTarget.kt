/*
 * Destinations for a share, handed unchanged to shareVideo's success callback.
 */
package app.player.inject

enum class ShareTarget {
    FACEBOOK,
    TWITTER,
    ALL
}
