/*
 * Turns a parsed deep link into a single navigation call. execute first logs a notification-opened
 * analytics event when the arguments carry an id. It then looks up the handler for the argument
 * type in the executors map built in init and calls it with the navigation target, the arguments
 * and the app-state flag. Most handlers read path segments or typed params and call the deep link
 * or navigation handler directly. posts and walls first fetch data on background threads to choose
 * between the immersive and regular group screens, and the create overloads build
 * DeepLinkArguments from JSON or from a bare URL.
 */
package uk.co.valroro.disciple.core.deeplink

import android.os.Build

import com.google.gson.Gson
import com.google.gson.JsonObject

import account.auth.RealtimeNotifier

import app.resources.result.Result
import app.resources.core.service.members.GroupMembersService
import app.api.posts.PostsRepository

import io.reactivex.Single

import uk.co.valroro.disciple.core.repository.analytics.AnalyticsRepository
import uk.co.valroro.disciple.core.repository.analytics.model.EventType
import uk.co.valroro.disciple.core.service.analytics.dto.EventDto

/**
 * buildVersion is only sent with analytics events. The posts and members services feed the
 * asynchronous lookups in posts and walls.
 */
class DeepLinkExecutor(
    val postsService: PostsRepository,
    val membersService: GroupMembersService,
    var accountNotificationsRepository: RealtimeNotifier,
    var analyticsRepository: AnalyticsRepository,
    private val buildVersion: String = "1.0"
) {
    /**
     * Every handler shares one signature, so any type can be dispatched by a map lookup. The
     * Boolean reaches each handler as wasAppInBackground.
     */
    private val executors: Map<DeepLinkRequestType, (DeepLinkNavigation, DeepLinkArguments, Boolean) -> Unit>


    init {
        val landingPageType = DeepLinkRequestType.LANDING_SECTION

        // mapOf keeps the last pair for a repeated key, so the second LANDING_SECTION entry
        // (through landingPageType) replaces the first. Both point at landingSection, so lookups
        // behave the same. FAN_WALLS and GROUPS reuse walls.
        this.executors = mapOf(
            Pair(DeepLinkRequestType.LIVE, ::live),
            Pair(DeepLinkRequestType.HTTP, ::http),
            Pair(DeepLinkRequestType.POSTS, ::posts),
            Pair(DeepLinkRequestType.WALLS, ::walls),
            Pair(DeepLinkRequestType.ONEFEED, ::onefeed),
            Pair(DeepLinkRequestType.FAN_WALLS, ::fanWalls),
            Pair(DeepLinkRequestType.GROUPS, ::groups),
            Pair(DeepLinkRequestType.IMMERSIVE, ::immersive),
            Pair(DeepLinkRequestType.PURCHASES_PREMIUM, ::purchasesPremium),
            Pair(DeepLinkRequestType.PROFILE, ::profile),
            Pair(DeepLinkRequestType.MUSIC, ::music),
            Pair(DeepLinkRequestType.ARCHIVE, ::archive),
            Pair(DeepLinkRequestType.EVENTS, ::events),
            Pair(DeepLinkRequestType.FRIENDS, ::friends),
            Pair(DeepLinkRequestType.MESSAGES, ::messages),
            Pair(DeepLinkRequestType.ARTICLES, ::articles),
            Pair(DeepLinkRequestType.HASH_TAGS, ::hashTags),
            Pair(DeepLinkRequestType.USERS, ::users),
            Pair(DeepLinkRequestType.GROUP_DASHBOARD, ::groupDashboard),
            Pair(DeepLinkRequestType.LANDING_SECTION, ::landingSection),
            Pair(DeepLinkRequestType.SEARCH, ::search),
            Pair(DeepLinkRequestType.SEARCH_MEMBERS, ::searchMembers),
            Pair(landingPageType, ::landingSection),
            Pair(DeepLinkRequestType.UNKNOWN, ::unknown)
        )
    }

    /**
     * The analytics step runs before dispatch and runs whether or not the type has a handler.
     */
    fun execute(deepLinkNavigation: DeepLinkNavigation, appWasDead: Boolean, args: DeepLinkArguments) {
        // Only arguments with an id produce the event. The id is sent under push_notification_id,
        // stamped with the current wall-clock milliseconds.
        args.id?.let {
            val params = hashMapOf<String, String>()
            params["push_notification_id"] = it
            val eventDto = EventDto("", params, System.currentTimeMillis(), EventType.NOTIFICATIONNS_OPENED.value)
            // The device SDK level is sent as a string alongside buildVersion.
            analyticsRepository.sendEventWithoutId(eventDto, buildVersion, Build.VERSION.SDK_INT.toString())
        }

        // A type with no entry in executors does nothing, because the null-safe invoke skips it
        // and nothing falls back to unknown here. appWasDead is passed positionally into each
        // handler's wasAppInBackground.
        executors[args.type]?.invoke(deepLinkNavigation, args, appWasDead)
    }

    fun isViewAttached(): Boolean {
        // True when something is subscribed to deep links on the notifier.
        return accountNotificationsRepository.hasDeepLinkObservers()
    }

    fun sendGcmToView(args: DeepLinkArguments) {
        // Hands the arguments to the notifier's deep link observers instead of navigating here.
        accountNotificationsRepository.emitDeepLink(args)
    }

    /**
     * Delegates to DeepLinkArguments.create. The URL overload at the end of the class also
     * finishes here.
     */
    fun create(jsonObject: JsonObject) = DeepLinkArguments.create(jsonObject)

    /**
     * Opens Live Stream
     */
    private fun live(deepLinkNavigation: DeepLinkNavigation, deepLinkArguments: DeepLinkArguments, wasAppInBackground: Boolean) {
        // Segment 0 holds the link type, so an id can only come from segment 1. Path params
        // ["live","abc"] give id "abc", and ["live"] gives null, which openLive receives as is. A
        // segment 1 that is not a String throws ClassCastException.
        val paths = deepLinkArguments.path.params
        val id = if (paths.size > 1) paths[1] as String else null
        deepLinkNavigation.deepLinkHandler().openLive(false, id)
    }

    private fun http(deepLinkNavigation: DeepLinkNavigation, deepLinkArguments: DeepLinkArguments, wasAppInBackground: Boolean) {
        // The whole path string, not a single segment, is loaded in the web view, together with
        // the shareable flag from the arguments.
        deepLinkNavigation.deepLinkHandler().openWebView(deepLinkArguments.path.toString(), deepLinkArguments.shareable)
    }

    private fun posts(deepLinkNavigation: DeepLinkNavigation, deepLinkArguments: DeepLinkArguments, wasAppInBackground: Boolean) {
        // The id comes from any params type, but commentId only from Post params, so links with
        // other params still open the post.
        val id = deepLinkArguments.params?.id
        var commentId: String? = null
        if (deepLinkArguments.params is DeepLinkParams.Post) {
            commentId = (deepLinkArguments.params as DeepLinkParams.Post?)?.commentId
        }
        // Without an id, no request is made and nothing opens.
        id?.let {
            // The post is fetched on an io thread. The group named by the post's group key is then
            // fetched and observed on the main thread, so the navigation in the success branch
            // runs there. A failed post lookup is rewrapped as Result.Failure and only printed.
            // When the post has no group, the !! throws inside flatMap, and that error reaches the
            // second subscribe callback, which prints it.
            postsService.getPost(it.toString())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap { result ->
                    result.fold(
                        { error -> Single.just(Result.Failure(error)) },
                        { post -> membersService.getGroup(post.post.group?.key!!).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()) }
                    )
                }
                .subscribe({ result ->
                    result.fold(
                        { error -> error.exception?.printStackTrace() },
                        { group ->
                            if (group.group.layout == "immersive") {
                                // An immersive layout takes priority over a comment id, so an
                                // immersive group opens even when the link names a comment. A
                                // missing group key is passed as an empty string.
                                deepLinkNavigation.deepLinkHandler().openGroupImmersive(group.group.key ?: "", wasAppInBackground)
                            } else if (commentId != null) {
                                // Both ids are passed as strings to open the comment within its
                                // post.
                                deepLinkNavigation.deepLinkHandler().openComment(id.toString(), commentId, wasAppInBackground)
                            } else {
                                deepLinkNavigation.deepLinkHandler().openPost(id.toString(), wasAppInBackground)
                            }

                        }
                    )
                }, { e -> e.printStackTrace() })
        }
    }


    private fun walls(deepLinkNavigation: DeepLinkNavigation, deepLinkArguments: DeepLinkArguments, wasAppInBackground: Boolean) {
        val params = deepLinkArguments.params
        // Only Wall params with a non-null key lead anywhere; any other params type opens nothing.
        if (params is DeepLinkParams.Wall) {
            params.key?.let { wallKey ->
                membersService.getGroup(wallKey)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe { result ->
                        result.fold(
                            { error -> error.exception?.printStackTrace() },
                            { group ->
                                if (group.group.layout == "immersive") {
                                    // The fetched layout decides between the immersive and the
                                    // plain group screen. Both use the wall key from the link, not
                                    // the key returned by the service.
                                    deepLinkNavigation.deepLinkHandler().openGroupImmersive(wallKey, wasAppInBackground)
                                } else {
                                    deepLinkNavigation.deepLinkHandler().openGroup(wallKey, wasAppInBackground)
                                }
                            }
                        )
                    }
            }
        }
    }

    private fun onefeed(deepLinkNavigation: DeepLinkNavigation, deepLinkArguments: DeepLinkArguments, wasAppInBackground: Boolean) {
        deepLinkNavigation.deepLinkHandler().openOneFeed(wasAppInBackground)
    }


    private fun fanWalls(deepLinkNavigation: DeepLinkNavigation, deepLinkArguments: DeepLinkArguments, wasAppInBackground: Boolean) {
        // Fan wall links follow the same flow as walls, so they also need Wall params with a key.
        walls(deepLinkNavigation, deepLinkArguments, wasAppInBackground)
    }


    private fun groups(deepLinkNavigation: DeepLinkNavigation, deepLinkArguments: DeepLinkArguments, wasAppInBackground: Boolean) {
        // Group links share the wall flow in the same way.
        walls(deepLinkNavigation, deepLinkArguments, wasAppInBackground)
    }

    private fun immersive(deepLinkNavigation: DeepLinkNavigation, deepLinkArguments: DeepLinkArguments, wasAppInBackground: Boolean) {
        val params = deepLinkArguments.params
        if (params is DeepLinkParams.Wall) {
            // Unlike walls, this opens the immersive screen directly without fetching the group,
            // so the layout is never checked.
            params.key?.let {
                deepLinkNavigation.deepLinkHandler().openGroupImmersive(it, wasAppInBackground)
            }
        }
    }


    private fun purchasesPremium(deepLinkNavigation: DeepLinkNavigation, deepLinkArguments: DeepLinkArguments, wasAppInBackground: Boolean) {
        // The arguments are not read; every premium link opens the same screen.
        deepLinkNavigation.deepLinkHandler().openPremium(wasAppInBackground)
    }


    private fun profile(deepLinkNavigation: DeepLinkNavigation, deepLinkArguments: DeepLinkArguments, wasAppInBackground: Boolean) {
        // Opens the account activity through the navigation handler, with no params and no
        // background flag.
        deepLinkNavigation.navigationHandler().startAccountActivity()
    }

    private fun music(deepLinkNavigation: DeepLinkNavigation, deepLinkArguments: DeepLinkArguments, wasAppInBackground: Boolean) {
        // With an id, that track opens. Without one, the music pager activity starts instead.
        val param = deepLinkArguments.params?.id
        if (param != null) {
            deepLinkNavigation.deepLinkHandler().openMusicTrack(param, wasAppInBackground)
        } else {
            deepLinkNavigation.navigationHandler().startMusicPagerActivity()
        }
    }


    private fun archive(deepLinkNavigation: DeepLinkNavigation, deepLinkArguments: DeepLinkArguments, wasAppInBackground: Boolean) {
        val params = deepLinkArguments.params
        if (params is DeepLinkParams.Archive) {
            // allContent() and a missing id both lead to openArchive(-1, "archive"). Only a set id
            // with allContent() false opens that id, with an empty second argument. Params of any
            // other type open nothing.
            if (params.allContent()) {
                deepLinkNavigation.deepLinkHandler().openArchive(-1, "archive", wasAppInBackground)
            } else if (params.id != null) {
                deepLinkNavigation.deepLinkHandler().openArchive(params.id!!, "", wasAppInBackground)
            } else {
                deepLinkNavigation.deepLinkHandler().openArchive(-1, "archive", wasAppInBackground)
            }
        }
    }

    private fun events(deepLinkNavigation: DeepLinkNavigation, deepLinkArguments: DeepLinkArguments, wasAppInBackground: Boolean) {
        val params = deepLinkArguments.params
        if (params is DeepLinkParams.GenericId) {
            val id = params.id
            // Only GenericId params with an id of 0 or more open a single event. A negative or
            // missing id, or another params type, falls through to the events list.
            if (id != null && id >= 0) {
                deepLinkNavigation.deepLinkHandler().openEvent(params.id!!, wasAppInBackground)
                return
            }
        }

        deepLinkNavigation.deepLinkHandler().openEvents(wasAppInBackground)
    }

    private fun friends(deepLinkNavigation: DeepLinkNavigation, deepLinkArguments: DeepLinkArguments, wasAppInBackground: Boolean) {
        val params = deepLinkArguments.params
        // Checks run in order: a friendId opens that friend's account. Otherwise a path such as
        // ["friends","requests"] (size 2, segment 1 "requests") opens tab 2 through TAB_REQUESTS.
        // Anything else opens the followers list.
        if (params is DeepLinkParams.Friends && params.friendId != null) {
            deepLinkNavigation.navigationHandler().startFriendAccountActivity(params.friendId)
        } else if (deepLinkArguments.path.params.size > 1 && deepLinkArguments.path.params[1] as String == "requests") {
            deepLinkNavigation.deepLinkHandler().openFM(TAB_REQUESTS, wasAppInBackground)
        } else {
            deepLinkNavigation.deepLinkHandler().openFriendsAndFollowersFollowers()
        }
    }

    private fun messages(deepLinkNavigation: DeepLinkNavigation, deepLinkArguments: DeepLinkArguments, wasAppInBackground: Boolean) {
        val params = deepLinkArguments.params
        // Messages params with a conversationId open that conversation. Without one, tab 0 opens.
        // Other params types open nothing.
        if (params is DeepLinkParams.Messages) {
            if (params.conversationId != null) {
                deepLinkNavigation.deepLinkHandler().openFMConversation(params.conversationId)
            } else {
                deepLinkNavigation.deepLinkHandler().openFM(TAB_MESSAGES, wasAppInBackground)
            }
        }
    }

    private fun articles(deepLinkNavigation: DeepLinkNavigation, deepLinkArguments: DeepLinkArguments, wasAppInBackground: Boolean) {
        // The id is converted with toLong before opening. A missing id or missing params skips the
        // call.
        deepLinkArguments.params?.id?.toLong()?.let {
            deepLinkNavigation.deepLinkHandler().openArticle(it, wasAppInBackground)
        }
    }

    private fun hashTags(deepLinkNavigation: DeepLinkNavigation, deepLinkArguments: DeepLinkArguments, wasAppInBackground: Boolean) {
        val params = deepLinkArguments.params
        if (params is DeepLinkParams.HashTag) {
            // The hash() result is opened as a group key, and a null result opens nothing.
            params.hash()?.let {
                deepLinkNavigation.deepLinkHandler().openGroup(it, wasAppInBackground)
            }
        }
    }

    private fun users(deepLinkNavigation: DeepLinkNavigation, deepLinkArguments: DeepLinkArguments, wasAppInBackground: Boolean) {
        // toLong runs outside the try, so only exceptions thrown while starting the activity are
        // caught.
        deepLinkArguments.params?.id?.toLong()?.let {
            try {
                deepLinkNavigation.navigationHandler().startFriendAccountActivity(it)
            } catch (e: Exception) {
                // failures to open the profile are ignored
            }
        }
    }

    private fun groupDashboard(deepLinkNavigation: DeepLinkNavigation, deepLinkArguments: DeepLinkArguments, wasAppInBackground: Boolean) {
        // The arguments are not read; the dashboard opens with only the background flag.
        deepLinkNavigation.deepLinkHandler().openGroupDashboard(wasAppInBackground)
    }

    private fun landingSection(deepLinkNavigation: DeepLinkNavigation, deepLinkArguments: DeepLinkArguments, wasAppInBackground: Boolean) {
        // The arguments are not read; only the background flag is forwarded.
        deepLinkNavigation.deepLinkHandler().openLanding(wasAppInBackground)
    }

    private fun unknown(deepLinkNavigation: DeepLinkNavigation, deepLinkArguments: DeepLinkArguments, wasAppInBackground: Boolean) {
        // Unmatched links fall back to the landing screen, the same as landingSection.
        deepLinkNavigation.deepLinkHandler().openLanding(wasAppInBackground)
    }

    private fun search(deepLinkNavigation: DeepLinkNavigation, deepLinkArguments: DeepLinkArguments, wasAppInBackground: Boolean) {
        // A missing "query" key gives an empty string, so openSearch always gets a non-null query.
        // A non-String value under that key throws ClassCastException from the cast.
        val query = deepLinkArguments.path.queryMap["query"] as String? ?: ""

        println("search opening $query")
        deepLinkNavigation.deepLinkHandler().openSearch(query, wasAppInBackground)
    }

    private fun searchMembers(deepLinkNavigation: DeepLinkNavigation, deepLinkArguments: DeepLinkArguments, wasAppInBackground: Boolean) {
        // Reads the query the same way as search, but opens the members search.
        val query = deepLinkArguments.path.queryMap["query"] as String? ?: ""

        println("search opening $query")
        deepLinkNavigation.deepLinkHandler().openMembersSearch(query, wasAppInBackground)
    }


    /**
     * Wraps a bare URL in deep link JSON. path and shareable go into an inner object, which is
     * serialized to a string and stored under the first entry of JSON_ROOT_KEYS. For a URL u with
     * sharable true, that property holds the text {"path":"u","shareable":true}. The result is
     * then parsed through create(JsonObject).
     */
    fun create(url: String, sharable: Boolean): DeepLinkArguments {
        val args = JsonObject()
        val pathArgs = JsonObject()
        pathArgs.addProperty("path", url)
        pathArgs.addProperty("shareable", sharable)
        // The inner object is added as a string property, not as a nested JsonObject.
        args.addProperty(DeepLinkArguments.JSON_ROOT_KEYS[0], Gson().toJson(pathArgs))
        return create(args)
    }

    companion object {

        /**
         * Tab indexes passed to openFM: messages uses 0 and friend requests use 2.
         */
        const val TAB_MESSAGES = 0
        const val TAB_FRIENDS = 1
        const val TAB_REQUESTS = 2
    }

}
