/*
 * Two accessors and no state; implementers choose which handler objects to return.
 */
package uk.co.valroro.disciple.core.deeplink

/**
 * What DeepLinkExecutor routes through: the handler that opens a link's screen and the handler of
 * plain navigation.
 */
interface DeepLinkNavigation {
    fun deepLinkHandler(): IDeepLinkHandler

    fun navigationHandler(): INavigationHandler
}
