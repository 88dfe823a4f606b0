/*
 * Displays a list of events and turns taps on its rows into link opening, RSVPs, sharing or
 * navigation. The event view model is shared across the host activity. onCreate injects
 * dependencies and starts the first load. onCreateView wires the adapter and observes the view
 * model, and every emission passes through showEvents before reaching the adapter. onResume
 * refreshes the list each time the fragment returns. openButtonLink shows a subscription dialog
 * for premium links, then routes the rest to the deep-link executor, an email chooser or the
 * browser.
 */
package uk.co.valroro.domain.events

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import app.actionbar.ActionBarSettings
import app.deeplink.DeepLinkNavigationImpl
import app.dialog2.ActivityNavigationHandler
import app.dialog2.DeepLinkNavigator
import app.events.EventListAdapter
import app.events.EventViewModel
import app.scope.ui.Injector
import app.scope.ui.ViewModelFactory
import app.list.state.RecordsState
import app.paywall.NoSubscriptionDialog
import app.ui.fragment.RecyclerFragment
import javax.inject.Inject
import uk.co.valroro.actionbar.LeftIconMode
import app.home.HomeActivity as BaseActionBarActivity
import uk.co.valroro.disciple.core.deeplink.DeepLinkArguments
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor
import uk.co.valroro.disciple.core.deeplink.DeepLinkRequestType
import app.events.rsvp.EventsRepository
import uk.co.valroro.disciple.core.repository.events.model.entity.Event2
import uk.co.valroro.disciple.core.repository.events.model.entity.EventButton
import app.events.rsvp.EventElement as EventListEntry
import uk.co.valroro.disciple.core.repository.events.model.entity.RsvpStatus
import uk.co.valroro.gifting4women.R

class EventListFragment : RecyclerFragment() {

    @Inject
    lateinit var eventsRepository: EventsRepository
    @Inject
    lateinit var deepLinkExecutor: DeepLinkExecutor


    /**
     * The view model is scoped to the activity, and its factory reads eventsRepository, so the
     * first access must come after injection in onCreate.
     */
    private val viewModel: EventViewModel by lazy {
        ViewModelProviders.of(activity!!, ViewModelFactory {EventViewModel(eventsRepository)})
            .get(EventViewModel::class.java)
    }

    private lateinit var adapter: EventListAdapter
    /**
     * Compared with the parsed URI scheme by exact, case-sensitive string equality.
     */
    private val mailScheme = "mailto"

    override val layoutRes get() = R.layout.fragment_events

    /**
     * Builds a fresh configuration on each read; the title is null while the fragment has no
     * activity.
     */
    override val actionBarConfig: ActionBarSettings get() {
        return ActionBarSettings.initStandard(false).apply {
            leftIconMode = LeftIconMode.BACK
            title = activity?.getString(R.string.events)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the next line, because loadEvents is the first access to the lazy
        // viewModel and its factory needs the injected repository.
        Injector.from(this).component.inject(this)
        viewModel.loadEvents()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Each row action is reported back through eventSelected as an entry plus a numeric action
        // id.
        adapter = EventListAdapter(::eventSelected)
        recyclerView?.adapter = adapter
        // Bound to the view lifecycle, so the observer is dropped with the view; null emissions
        // are ignored.
        viewModel.events.observe(viewLifecycleOwner, Observer { it?.let { records -> showEvents(records) } })
        return view
    }


    override fun onDestroy() {
        super.onDestroy()
        viewModel.clearDisposables()
    }

    override fun onResume() {
        super.onResume()
        // Each resume, including a return from detail, browser or chooser screens, triggers a
        // refresh through loadFirstPage.
        loadFirstPage()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.events.observe(viewLifecycleOwner, Observer { it?.let { records -> showEvents(records) } })

    }

    fun showEvents(records: RecordsState<EventListEntry>){
        setLoading(false)
        // A Failed state is marked completed and its records are re-wrapped as Refreshing, so the
        // adapter keeps showing the last records instead of receiving Failed.
        val list = if(records is RecordsState.Failed){
            viewModel.markCompleted()
            RecordsState.Refreshing(records.records)
        } else {
            records
        }

        // Mutates each EventEntry in place with the current account's display name, or null when
        // there is no account; other entry types are left as they are.
        list.records.forEach { elem->
            when(elem){
                is EventListEntry.EventEntry->{
                    elem.userName = accountRepository.currentAccount()?.displayName
                }
                else->{}
            }
        }

        adapter.setRecords(list)
    }

    override fun loadFirstPage() {
        super.loadFirstPage()
        viewModel.refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun eventSelected(eventEntry: EventListEntry, itemId: Int){
        when(eventEntry){
            is EventListEntry.EventEntry->{
                // Action ids reported by the list adapter
                when (itemId) {
                    // Ids 1 to 3 open the event's buttons at indexes 0 to 2; for example, id 2
                    // opens buttons[1].
                    1 -> {
                        val buttonLink = eventEntry.event.buttons[0]
                        openButtonLink(buttonLink)
                    }
                    2 -> {
                        val buttonLink = eventEntry.event.buttons[1]
                        openButtonLink(buttonLink)
                    }
                    3 -> {
                        val buttonLink = eventEntry.event.buttons[2]
                        openButtonLink(buttonLink)
                    }
                    5 -> {
                        rsvpEvent(eventEntry.event, RsvpStatus.going)
                    }
                    6 -> {
                        rsvpEvent(eventEntry.event, RsvpStatus.interested)
                    }
                    7 -> {
                        rsvpEvent(eventEntry.event, RsvpStatus.not_going)
                    }
                    9 -> {
                        this.shareEventImage(eventEntry.event)
                    }
                    8 -> {
                        this.shareAttendance(eventEntry.event)
                    }

                    // Id 4 opens the event's detail screen through the navigation controller.
                    4 -> {
                        requireActivity()
                            .let { ActivityNavigationHandler(it) }
                            .navigateToEvent(eventEntry.event.id, findNavController())
                    }
                }
            }
            else->{}
        }
    }

    fun shareAttendance(event: Event2) {
        // Does nothing when no users are going; otherwise it opens the member list titled
        // "Attending " plus the event title, using the current account id.
        if(event.rsvpGoingUsersCount > 0) {
            requireActivity()
                .let { ActivityNavigationHandler(it) }
                .navigateToEventMembers(event.id, accountRepository.currentAccount()?.id!!.toLong(), "Attending " + event.title)
        }
    }


    fun rsvpEvent(eventId: Event2, pressedButton: RsvpStatus) {
        viewModel.sendRsvp(eventId, pressedButton)
    }

    fun shareEventImage(event: Event2) {
        // Prefers the "height_1024" version URL, then the first image's URL, then an empty string;
        // for example, with no versions map but two images, the first image is used.
        val image =
            event.firstImageVersions?.versions?.get("height_1024")?.baseUrl ?: event.firstImageVersions?.images?.firstOrNull()?.baseUrl ?: ""
        // Shows a one-image gallery starting at index 0.
        requireActivity()
            .let { ActivityNavigationHandler(it) }
            .showImages(arrayListOf(image), 0, true)

    }

    fun openButtonLink(eventButtonData: EventButton) {
        val isSubscribed = subscriptionRepository.isSubscribed()
        val premium = eventButtonData.premium
        val secret = eventButtonData.secret
        val url = eventButtonData.url
        val uri = Uri.parse(url)
        val scheme = uri.scheme

        // This gate applies only when the host is the home activity; an unsubscribed user tapping
        // a premium link there gets the subscription dialog and nothing else happens.
        if (activity is BaseActionBarActivity && !isSubscribed && premium) {
            val baseActivity = activity as BaseActionBarActivity
            NoSubscriptionDialog.LAUNCHER.show(baseActivity, baseActivity.billingRepository)
            return
        }

        // The second argument is the negation of secret, so secret links are created with false.
        val deepLinkArguments: DeepLinkArguments = deepLinkExecutor.create(url, !secret)

        // Secret links and any non-HTTP request types go through the deep-link executor; only
        // non-secret HTTP links fall through to the email or browser branch.
        if (secret || deepLinkArguments.type != DeepLinkRequestType.HTTP) {
            deepLinkExecutor.execute(
                DeepLinkNavigationImpl(
                    DeepLinkNavigator(requireActivity(), findNavController()),
                    ActivityNavigationHandler(requireActivity())
                ),
                false,
                deepLinkArguments
            )
        } else {
            // A mailto URI is sent with ACTION_SENDTO inside a chooser, so the user picks the mail
            // app; any other scheme opens in the browser.
            if (mailScheme == scheme) {
                val intent = Intent(Intent.ACTION_SENDTO, uri)
                requireActivity().startActivity(Intent.createChooser(intent, "Send Email"))
            } else {
                requireActivity()
                    .let { ActivityNavigationHandler(it) }
                    .openUrlInBrowser(url)
            }
        }
    }
}
