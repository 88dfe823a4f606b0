package uk.co.valroro.disciple.core.deeplink

interface IDeepLinkHandler {

    fun openWebView(path: String, shareable: Boolean = false)

    fun openGroup(groupId: String, appWasDead: Boolean = false)

    /**
     * streamId follows a defaulted parameter, so callers omitting appWasDead must pass streamId by
     * name.
     */
    fun openLive(appWasDead: Boolean = false, streamId: String?)

    /**
     * openOneFeed, openLanding and openPremium have no default, so appWasDead must always be
     * supplied.
     */
    fun openOneFeed(appWasDead: Boolean)

    fun openGroupDashboard(appWasDead: Boolean = false)

    fun openPost(postId: String, appWasDead: Boolean = false)

    fun openComment(postId: String, commentId: String, appWasDead: Boolean = false)

    fun openLanding(appWasDead: Boolean)

    fun openArticle(articleId: Long, appWasDead: Boolean = false)

    /**
     * albumId defaults to -1 when no album is given.
     */
    fun openMusicTrack(albumId: Long = -1, appWasDead: Boolean = false)

    fun openGroupImmersive(groupId: String, appWasDead: Boolean = false)

    fun openFMConversation(conversationId: Long, appWasDead: Boolean = false)

    fun openFM(currentTab: Int, appWasDead: Boolean = false)

    fun openSearch(query: String, appWasDead: Boolean = false)

    fun openMembersSearch(query: String, appWasDead: Boolean = false)

    fun openEvent(eventId: Long, appWasDead: Boolean = false)

    fun openPremium(appWasDead: Boolean)

    fun openEvents(appWasDead: Boolean = false)

    /**
     * This is the one entry that takes no appWasDead flag.
     */
    fun openFriendsAndFollowersFollowers()

    /**
     * Defaults are -1 for the folder and "" for the section tag when neither is given.
     */
    fun openArchive(archiveFolderId: Long = -1, archiveSectionTag: String = "", appWasDead: Boolean = false)

}
