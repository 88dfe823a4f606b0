/*
 * Declares callbacks for opening account, friend-account and music screens.
 */
package uk.co.valroro.disciple.core.deeplink

interface INavigationHandler {

    fun startAccountActivity()

    fun startFriendAccountActivity(userId: Long?, userName: String? = null)

    fun startMusicPagerActivity()
}
