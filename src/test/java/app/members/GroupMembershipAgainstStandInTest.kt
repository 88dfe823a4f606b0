/*
 * Runs the groups and members layers as the app wires them, over Retrofit, against a StandInServer
 * started for each test and signed in as the fan or the artist. Repositories and presenters expose
 * Rx streams. Tests trigger a load, then block on the first emitted state that matches, with a
 * five-second timeout. The membership tests follow one join request to a private group through the
 * fan's join and the admin's listing, then approval or decline, and reread the group as the fan.
 * The view-model tests run Rx work on trampoline schedulers so loads finish on the test thread,
 * and reset them after each test.
 */
package app.members

import android.os.Looper
import app.backend.groups.RetrofitGroupsService
import app.groups.friends.GroupsRepoImpl
import app.inapp.event.InAppEventBus
import app.list.state.RecordsState
import app.members.presenter.GroupMembersPresenter
import app.members.remote.RetrofitMembersRepository
import app.members.viewmodel.MembersViewModel
import app.friend.request.retrofit.RetrofitFriendRequests
import app.friendrequests.impl.FriendRequestGatewayImpl
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import uk.co.valroro.disciple.backend.service.friendsendrequest.FriendRequestsServiceRetrofit
import app.resources.result.Result
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import standin.server.StandInServer
import standin.signedInRetrofit
import uk.co.valroro.disciple.backend.service.groups.GroupsServiceRetrofit
import uk.co.valroro.disciple.backend.service.members.MembersServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.UserMembership
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupListEntry
import uk.co.valroro.disciple.core.repository.members.model.entity.MemberListEntry

@RunWith(RobolectricTestRunner::class)
class GroupMembershipAgainstStandInTest {

    /**
     * JUnit creates a new instance for every test, so each test gets its own server and data,
     * stopped in stop.
     */
    private val server = StandInServer.start(0)

    @After
    fun stop() = server.stop()

    /** Retrofit as ApiModule builds it, signed in as the seed account with this email. */
    private fun retrofitFor(email: String, password: String) = signedInRetrofit(server, email, password)

    private fun groups(retrofit: Retrofit) = GroupsRepoImpl(RetrofitGroupsService(GroupsServiceRetrofit.create(retrofit)))

    /**
     * Each presenter gets its own event bus, so presenters built for different users share no
     * events.
     */
    private fun members(retrofit: Retrofit) =
            GroupMembersPresenter(RetrofitMembersRepository(MembersServiceRetrofit.create(retrofit)), InAppEventBus())

    /**
     * Blocks until the presenter's state stream emits a state that [match] accepts. If none comes
     * within five seconds, blockingFirst throws and the test fails.
     */
    private fun GroupMembersPresenter.awaitEntries(match: (RecordsState<MemberListEntry>) -> Boolean): RecordsState<MemberListEntry> =
            state().filter(match).timeout(5, java.util.concurrent.TimeUnit.SECONDS).blockingFirst()

    @Test
    fun theGroupListShowsOnesGroupsThenTheFooterToFindMore() {
        val repository = groups(retrofitFor("fan@example.org", "secret1"))
        repository.refresh()

        // The filter skips states with no records yet and takes the first one that has them.
        val entries = repository.getGroupListSubject().filter { it.records.isNotEmpty() }
                .timeout(5, java.util.concurrent.TimeUnit.SECONDS).blockingFirst().records

        // Only group rows are compared, in order; the footer must be the last entry.
        assertEquals(listOf("Wall", "Fans", "S9 Pager"), entries.filterIsInstance<GroupListEntry.GroupItem>().map { it.group.name })
        assertTrue(entries.last() is GroupListEntry.GroupFooter)
        // Group 1 is one of the fan's groups; group 3 is not.
        assertTrue(repository.isMember("1"))
        assertFalse(repository.isMember("3"))
    }

    @Test
    fun aRequestToAPrivateGroupWaitsForTheAdminWhoAcceptsIt() {
        val fan = members(retrofitFor("fan@example.org", "secret1"))
        // Group 3 needs approval, so joining leaves the fan REQUESTED rather than MEMBER. The cast
        // fails the test if the join returns anything other than Success.
        val joined = fan.joinGroup("3", "").blockingGet() as Result.Success
        assertEquals(UserMembership.REQUESTED, joined.value.userMembership)

        val admin = members(retrofitFor("artist@example.org", "secret2"))
        admin.loadMembershipRequests("3")
        // single() also requires the fan's request to be the only one pending.
        val request = admin.awaitEntries { state -> state.records.any { it is MemberListEntry.MemberRequest } }
                .records.filterIsInstance<MemberListEntry.MemberRequest>().single()
        assertEquals("First Fan", request.groupMembershipRequest.user.displayName)

        admin.approveMembershipRequest("3", request)
        // Approval must both remove the request row and add the fan as a member, so the wait
        // checks both in the same state.
        val after = admin.awaitEntries { state -> state.records.none { it is MemberListEntry.MemberRequest } &&
                state.records.any { it is MemberListEntry.Member && it.participant2.displayName == "First Fan" } }
        assertTrue(after.records.first() is MemberListEntry.MembersHeader)
        // Read through a fresh fan sign-in, so the membership comes from the server and not from
        // the admin's presenter.
        val group = (groups(retrofitFor("fan@example.org", "secret1")).getGroup("3").blockingGet() as Result.Success).value
        assertEquals(UserMembership.MEMBER, group.userMembership)
    }

    @Test
    fun aDeclinedRequestLeavesTheUserOutside() {
        // The join result is not checked here; only its effect after the decline is.
        members(retrofitFor("fan@example.org", "secret1")).joinGroup("3", "").blockingGet()
        val admin = members(retrofitFor("artist@example.org", "secret2"))
        admin.loadMembershipRequests("3")
        val request = admin.awaitEntries { state -> state.records.any { it is MemberListEntry.MemberRequest } }
                .records.filterIsInstance<MemberListEntry.MemberRequest>().single()

        admin.declineMembershipRequest("3", request)
        // Waits only for the request to disappear; membership is then checked from the fan's side.
        admin.awaitEntries { state -> state.records.none { it is MemberListEntry.MemberRequest } }
        val group = (groups(retrofitFor("fan@example.org", "secret1")).getGroup("3").blockingGet() as Result.Success).value
        // Declining leaves the fan NOT_MEMBER rather than REQUESTED.
        assertEquals(UserMembership.NOT_MEMBER, group.userMembership)
    }

    /** MembersViewModel as MembersFragment builds it, with the calls running on the test's thread (it posts its lists to the main thread, idled after each load). */
    private fun membersViewModel(): MembersViewModel {
        // Trampoline runs io work and main-thread deliveries in place, so a load completes before
        // its call returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        val retrofit = retrofitFor("fan@example.org", "secret1")
        // All three repositories share the fan's signed-in Retrofit.
        return MembersViewModel(groups(retrofit), members(retrofit),
                FriendRequestGatewayImpl(RetrofitFriendRequests(FriendRequestsServiceRetrofit.create(retrofit))))
    }

    @After
    fun resetSchedulers() {
        // Restores the scheduler handlers that membersViewModel replaced, so later tests get real
        // schedulers again.
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /** MembersFragment's first page of a group (no requests to fetch): the header, then the group's members. */
    @Test
    fun theMemberListOfAGroupShowsItsMembersUnderTheHeader() {
        val viewModel = membersViewModel()
        viewModel.rejectMember("4")
        // The view model posts its list to the main thread; idling runs that post, so
        // membersLiveData holds the result.
        shadowOf(Looper.getMainLooper()).idle()

        val entries = viewModel.membersLiveData.value!!.records
        assertTrue(entries[0] is MemberListEntry.MembersHeader)
        // Only member rows are compared; the group's sole member is the artist.
        assertEquals(listOf("The Artist"), entries.filterIsInstance<MemberListEntry.Member>().map { it.participant2.displayName })
    }

    /** The community's new members (MemberType.APP_NEW), newest first. */
    @Test
    fun theCommunitysNewMembersShowNewestFirst() {
        val viewModel = membersViewModel()
        viewModel.loadAppNewMembers()
        shadowOf(Looper.getMainLooper()).idle()

        val entries = viewModel.membersLiveData.value!!.records
        // Other tests' members (seed rows and sign-ups) are newer: the first three members come last, newest first.
        assertEquals(listOf("New Member", "The Artist", "First Fan"), entries.map { (it as MemberListEntry.Member).participant2.displayName }.takeLast(3))
    }

    @Test
    fun aMemberWhoIsNoAdminCannotListTheRequests() {
        val fan = members(retrofitFor("fan@example.org", "secret1"))
        fan.loadMembershipRequests("1")
        // The fan is not an admin of group 1, so loading its requests must end in a Failed state;
        // awaitEntries times out if it never does.
        assertTrue(fan.awaitEntries { it is RecordsState.Failed } is RecordsState.Failed)
    }
}
