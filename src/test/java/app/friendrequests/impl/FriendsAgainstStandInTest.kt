/*
 * Exercises the social repositories for friend requests, friend accounts, friends and followings,
 * hashtags and mentions, and FriendsViewModel, against a fresh server. Each is built on a Retrofit
 * signed in as the fan or as the newbie, and tests switch between the two to check both sides of a
 * relation. In the ids used, 1 is the fan and 3 is the newbie, as the request the fan sends to 3
 * showing as incoming from 1 proves. Member 2 is already the fan's friend, and the server refuses
 * a request to 2 from the newbie.
 */
package app.friendrequests.impl

import app.bus.RxBus
import app.client.core.data.source.repository.hashtags.HashtagsRepositoryImpl
import app.core.repository.mentions.MentionsRepositoryImpl
import app.friends.FriendsViewModel
import app.mentions.MentionsRemoteRepository
import app.followings.data.FriendsRemoteSource
import app.friend.request.retrofit.RetrofitFriendRequests
import app.friends.data.FriendAccountRemoteSource
import app.friendrequests.impl.model.value.FriendRequestFailure
import app.list.state.RecordsState
import app.repository.friendaccount.FriendAccountRepositoryImpl
import app.repository.friendsandfollowings.FriendsAndFollowingsRepositoryImpl
import app.resources.result.Result
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import retrofit2.HttpException
import retrofit2.Retrofit
import standin.server.StandInServer
import standin.signedInRetrofit
import uk.co.valroro.api.SynchronousCallAdapterFactory
import uk.co.valroro.disciple.backend.service.friendaccount.FriendAccountServiceRetrofit
import uk.co.valroro.disciple.backend.service.friendsandfollowings.FriendsAndFollowingsServiceRetrofit
import uk.co.valroro.disciple.backend.service.friendsendrequest.FriendRequestsServiceRetrofit
import uk.co.valroro.disciple.backend.service.hashtags.HashtagsServiceRetrofit
import uk.co.valroro.disciple.backend.service.mentions.MentionsServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.Relationship
import v.a.a.h.d.b.hashtag.HashtagRemoteSource

/** Friend requests, follows, a member's relationship and hashtags through the app's repositories against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class FriendsAgainstStandInTest {

    private val server = StandInServer.start(0)

    @After
    fun stop() = server.stop()

    /** Retrofit as ApiModule builds it, signed in as the seed account with this email. */
    private fun retrofitFor(email: String, password: String) =
            signedInRetrofit(server, email, password, SynchronousCallAdapterFactory.create())

    /**
     * A fresh gateway or repository over the given Retrofit, so the acting account is chosen by
     * which signed-in Retrofit is passed.
     */
    private fun requests(r: Retrofit) = FriendRequestGatewayImpl(RetrofitFriendRequests(FriendRequestsServiceRetrofit.create(r)))
    private fun accounts(r: Retrofit) = FriendAccountRepositoryImpl(FriendAccountRemoteSource(FriendAccountServiceRetrofit.create(r)))

    /**
     * Each account signs in once per test instance, and only if the test uses it.
     */
    private val fan by lazy { retrofitFor("fan@example.org", "secret1") }
    private val newbie by lazy { retrofitFor("newbie@example.org", "secret3") }

    /**
     * Member id's relationship as seen by viewer. The cast fails the test on anything but a
     * Success.
     */
    private fun relationshipOf(viewer: Retrofit, id: String) =
            (accounts(viewer).getFriendAccount(id).blockingGet() as Result.Success).value.relationship

    @Test
    fun anAcceptedRequestMakesFriendsOnBothProfiles() {
        val sent = requests(fan).sendFriendRequest(3).blockingGet() as Result.Success
        assertEquals(Relationship.OUTGOING_FRIEND_REQUEST, sent.value.relationship)
        assertEquals(Relationship.INCOMING_FRIEND_REQUEST, relationshipOf(newbie, "1"))

        // Each request call here returns the member id it was given: accept 1 gives 1L, cancel 3
        // gives 3L, remove 1 gives 1L. After the accept, the fan sees member 3 as a friend.
        assertEquals(Result.Success<Any, Long>(1L), requests(newbie).acceptFriendRequest(1).blockingGet())
        assertEquals(Relationship.FRIEND, relationshipOf(fan, "3"))
    }

    @Test
    fun aCancelledOrIgnoredRequestLeavesNoRelation() {
        requests(fan).sendFriendRequest(3).blockingGet()
        assertEquals(Result.Success<Any, Long>(3L), requests(fan).cancelFriendRequest(3).blockingGet())
        assertEquals(Relationship.NO_RELATION, relationshipOf(newbie, "1"))

        // The request is sent again so the second half checks the receiving side: the newbie's
        // removeFriendRequest also leaves no relation, as the fan sees it.
        requests(fan).sendFriendRequest(3).blockingGet()
        assertEquals(Result.Success<Any, Long>(1L), requests(newbie).removeFriendRequest(1).blockingGet())
        assertEquals(Relationship.NO_RELATION, relationshipOf(fan, "3"))
    }

    @Test
    fun aRequestToAMemberWhoTakesNoneFailsForThatMember() {
        // The Failure's error is a FriendRequestFailure naming target member 2, with the HTTP 422
        // in the HttpException of its nested error.
        val failed = requests(newbie).sendFriendRequest(2).blockingGet() as Result.Failure<FriendRequestFailure, *>
        assertEquals(2L, failed.error.userId)
        assertEquals(422, (failed.error.error.exception as HttpException).code())
    }

    @Test
    fun followingAMemberListsThemAmongTheFollowedAndUnfollowingRemovesThem() {
        val friends = FriendsAndFollowingsRepositoryImpl(FriendsRemoteSource(FriendsAndFollowingsServiceRetrofit.create(fan)))
        assertEquals(Result.Success<Any, String>("3"), requests(fan).followUser("3").blockingGet())
        // The subscription comes before fetchFriends so the Refreshing state holding both followed
        // members is not missed. The filter skips states with fewer records, and the list has
        // friend 2 first and then the newly followed 3.
        val shown = friends.friends().filter { it is RecordsState.Refreshing && it.records.size == 2 }.test()
        friends.fetchFriends(1)
        shown.awaitCount(1, {}, 5000)
        assertEquals(listOf("The Artist", "New Member"), shown.values().last().records.map { it.displayName })

        assertEquals(Result.Success<Any, String>("3"), requests(fan).unfollowUser("3").blockingGet())
        // After the unfollow, member 3's account as the fan sees it has followed set to false.
        assertEquals(false, (accounts(fan).getFriendAccount("3").blockingGet() as Result.Success).value.followed)
    }

    @Test
    fun followedHashtagsFollowSearchResults() {
        val hashtags = HashtagsRepositoryImpl(HashtagRemoteSource(HashtagsServiceRetrofit.create(fan)))
        // An empty query gives both hashtags in no fixed order, hence the set, while "mu" matches
        // only #music. Texts carry the #, but follow and unfollow take the bare name.
        val popular = (hashtags.searchHashtags("").blockingFirst() as Result.Success).value
        assertEquals(setOf("#hello", "#music"), popular.map { it.text }.toSet())
        assertEquals(listOf("#music"), (hashtags.searchHashtags("mu").blockingFirst() as Result.Success).value.map { it.text })

        // followHashtag echoes the bare name, and the followed list then holds #music with count
        // 1.
        assertEquals(Result.Success<Any, String>("music"), hashtags.followHashtag("music").blockingGet())
        val followed = (hashtags.getFollowedHashtags().blockingGet() as Result.Success).value
        assertEquals(listOf("#music" to 1L), followed.map { it.text to it.count })

        hashtags.unfollowHashTag("music").blockingGet()
        // A second unfollow of the same tag fails, which shows the first one took effect; the
        // followed list ends empty.
        assertTrue(hashtags.unfollowHashTag("music").blockingGet() is Result.Failure)
        assertEquals(emptyList<Any>(), (hashtags.getFollowedHashtags().blockingGet() as Result.Success).value)
    }

    @Test
    fun aFailedAddFromTheFriendsListReachesEveryListForThatMember() {
        // FriendsViewModel acting as the newbie accepts a request from member 2 that was never
        // sent. The loop idles the main looper up to 50 times, 100 ms apart, about five seconds,
        // until acceptFailure is set.
        val vm = FriendsViewModel(accounts(newbie),
                FriendsAndFollowingsRepositoryImpl(FriendsRemoteSource(FriendsAndFollowingsServiceRetrofit.create(newbie))),
                requests(newbie), RxBus, 3)
        vm.acceptFriendRequest(2)
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (vm.acceptFailure.value != null) break
            Thread.sleep(100)
        }
        // The failure for member 2 is published to both acceptFailure and followingsAcceptFailure,
        // and refreshSignal turns true.
        assertEquals(2L, vm.acceptFailure.value!!.userId)
        assertEquals(2L, vm.followingsAcceptFailure.value!!.userId)
        assertEquals(true, vm.refreshSignal.value)
    }

    @Test
    fun mentionSearchFindsMembersByNameAndHashtagsByPrefix() {
        val mentions = MentionsRepositoryImpl(MentionsRemoteRepository(MentionsServiceRetrofit.create(fan)))
        // "new" matches only the newbie's display name, and "hel" finds #hello by prefix.
        val users = (mentions.searchUsers("new", "0").blockingGet() as Result.Success).value
        assertEquals(listOf("New Member"), users.map { it.displayName })
        val tags = (mentions.searchHashtags("hel").blockingGet() as Result.Success).value
        assertEquals(listOf("#hello"), tags.map { it.text })
    }

    @Test
    fun blockingAFriendEndsTheFriendship() {
        // Member 2 starts as the fan's friend; blockUser echoes the id, and the relationship drops
        // to NO_RELATION.
        assertEquals(Relationship.FRIEND, relationshipOf(fan, "2"))
        assertEquals(Result.Success<Any, String>("2"), requests(fan).blockUser("2").blockingGet())
        assertEquals(Relationship.NO_RELATION, relationshipOf(fan, "2"))
    }
}
