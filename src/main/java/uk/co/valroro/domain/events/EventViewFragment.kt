/*
 * Shows the details of one event and lets the user send an RSVP for it. onViewCreated injects
 * dependencies, caches the synthetic views in fields, reads the event id from the arguments, and
 * then either binds an event the activity-scoped EventViewModel already holds or asks it to load
 * one. Both the load result and each RSVP result come back through LiveData observers into
 * onEventLoaded. onEventLoaded binds every view and re-attaches all click handlers to the Event2
 * it was given. Custom buttons go through onButtonClicked, which checks premium access and then
 * opens mail, the browser, or an in-app deep link.
 */
package uk.co.valroro.domain.events

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import kotlinx.android.synthetic.main.fragment_event_detail.*
import ui.view.click.onClickWithDebounce
import uk.co.valroro.actionbar.LeftIconMode
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor
import uk.co.valroro.disciple.core.deeplink.DeepLinkRequestType
import uk.co.valroro.disciple.core.repository.events.model.entity.Event2
import uk.co.valroro.disciple.core.repository.events.model.entity.EventButton
import uk.co.valroro.gifting4women.R
import uk.co.valroro.theme.widget.image.DAppCompatImageView
import uk.co.valroro.theme.widget.image.DImageView
import uk.co.valroro.theme.widget.text.DTextView
import app.actionbar.ActionBarSettings
import app.events.rsvp.EventsRepository
import app.events.rsvp.EventElement
import uk.co.valroro.disciple.core.repository.events.model.entity.RsvpStatus
import app.scope.ui.Injector
import app.scope.ui.ViewModelFactory
import app.ui.fragment.BaseFragment
import app.dialog2.ActivityNavigationHandler
import app.dialog2.DeepLinkNavigator
import app.deeplink.DeepLinkNavigationImpl
import app.events.EventViewModel
import app.main.core.utils.ContextChecks

class EventViewFragment : BaseFragment() {

    /**
     * Compared against the scheme parsed from a button URL to decide whether the link opens an
     * email chooser.
     */
    private val mailScheme = "mailto"

    /**
     * Scoped to the activity, so every fragment in the same activity gets the same instance. The
     * factory reads eventsRepository, so the first access must come after the inject call in
     * onViewCreated.
     */
    val viewModel: EventViewModel by lazy {
        ViewModelProviders.of(activity!!, ViewModelFactory { EventViewModel(eventsRepository) })
            .get(EventViewModel::class.java)
    }

    var linkExecutor: DeepLinkExecutor? = null

    /**
     * Set by the inject call in onViewCreated, before any button can be clicked.
     */
    lateinit var deepLinkExecutor: DeepLinkExecutor

    lateinit var eventsRepository: EventsRepository

    /**
     * Replaced in onViewCreated by the argument value, or by "-1" when that value is missing.
     */
    private var eventId: String = "0"
    /**
     * Stays empty until an event is bound. actionBarConfig reads it, so the title appears only
     * after updateToolbars runs in onEventLoaded.
     */
    private var eventTitle: String = ""

    /**
     * Index i of this list is wired to eventDetails.buttons[i] in onEventLoaded, so the order here
     * must match the order of the event's buttons.
     */
    lateinit var eventButtons: List<TextView>

    lateinit var progressBar: ProgressBar

    lateinit var gigeventName: TextView
    lateinit var gigeventLocation: TextView
    lateinit var gigeventVenue: TextView
    lateinit var gigeventTime: TextView
    lateinit var gigeventTimeIc: DAppCompatImageView
    lateinit var gigeventDate: TextView
    lateinit var eventDescription: TextView
    lateinit var eventImage: ImageView
    lateinit var buttonLayout: ViewGroup

    lateinit var friendAvatar1: DImageView
    lateinit var friendAvatar2: DImageView
    lateinit var friendsAssistants: DTextView
    lateinit var responseButton: LinearLayout
    lateinit var iconResponse: DAppCompatImageView
    lateinit var textResponse: DTextView
    lateinit var goingButton: CardView
    lateinit var interestedButton: CardView
    lateinit var notGoingButton: CardView
    lateinit var responseButtonProgress: ProgressBar

    lateinit var chooseStateLayout: LinearLayout
    lateinit var idleStateLayout: ConstraintLayout

    /**
     * attachToRoot is false because the fragment framework adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_event_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before viewModel is first read, because the view model's factory needs
        // eventsRepository.
        Injector.component(this)
                .component()
                .inject(this)

        // Synthetic properties resolve against the fragment's created view, so these lookups only
        // work from onViewCreated onward.
        eventButtons = listOf(event_button_1,
                event_button_2,
                event_button_3)

        gigeventName = gigevent_name_detail

        gigeventLocation = gigevent_location_detail
        gigeventTime = gigevent_time_detail
        gigeventTimeIc = gigevent_time_ic_detail
        val dateTimeLayout: LinearLayout = gigevent_time_layout
        gigeventDate = gigevent_date_detail

        eventDescription = event_description_detail
        gigeventVenue = gigevent_venue_detail
        eventImage = event_image

        buttonLayout = event_buttons_layout as ViewGroup
        progressBar = progress_bar

        friendAvatar1 = friend_avatar_1
        friendAvatar2 = friend_avatar_2
        friendsAssistants = friends_names_assistants

        responseButton = response_button

        iconResponse = icon_response_state
        textResponse = text_response_state
        responseButtonProgress = response_button_progress

        goingButton = rsvp_going_button
        notGoingButton = rsvp_not_going_button
        interestedButton = rsvp_interested_button

        val goingTV: LinearLayout = rsvp_going_button_layout
        val notGoingTV: LinearLayout = rsvp_not_going_button_layout
        val interestedTV: LinearLayout = rsvp_interested_button_layout

        chooseStateLayout = item_gigsevent_rsvp_buttons

        idleStateLayout = item_gigsevent_rsvp


        // getString returns the default when the key is absent, and the elvis returns "-1" when
        // there are no arguments at all, so both cases lead to the close branch below.
        eventId = arguments?.getString(ARG_EVENT_ID, "-1") ?: "-1"
        // The spinner is hidden on every emission, even when getContentIfNotHandled yields null
        // and nothing is rebound.
        viewModel.eventDetails.observe(viewLifecycleOwner, Observer { event ->
            showResponseProgress(false)
            event.getContentIfNotHandled()?.let { eventDetails ->
                onEventLoaded(eventDetails)
            }
        })
        // An RSVP result carries a whole Event2, so the entire screen is rebound with it rather
        // than just the RSVP area.
        viewModel.rsvpEvent.observe(viewLifecycleOwner, Observer { event ->
            showResponseProgress(false)
            event.getContentIfNotHandled()?.let { eventDetails ->
                onEventLoaded(eventDetails)
            }
        })
        // "-1" means no event id was passed in, so the screen is closed
        when (eventId) {
            "-1" -> {
                activity?.onBackPressed()
            }
            else -> {
                // An EventEntry already held by the view model is bound immediately. Otherwise
                // loadEvent is called, and its result arrives later through the eventDetails
                // observer above.
                when (val e = viewModel.findEvent(eventId)) {
                    is EventElement.EventEntry -> {
                        onEventLoaded(e.event)
                    }
                    else -> {
                        viewModel.loadEvent(eventId)
                    }
                }
            }
        }
    }

    /**
     * A null event changes nothing, so the full-screen progress bar stays visible.
     */
    private fun onEventLoaded(eventDetails: Event2?) {
        showResponseProgress(false)
        if (eventDetails != null) {
            progressBar.visibility = View.GONE
            showResponseProgress(false)

            bindLocation(eventDetails, gigeventLocation, gigeventVenue, false)

            // The returned title is stored before updateToolbars runs at the end, so the action
            // bar shows it.
            eventTitle = bindEventTitle(eventDetails, gigeventName, eventDescription, gigeventDate, gigeventTime, gigeventTimeIc)

            bindEventImage(eventDetails, eventImage, ::onImageClicked)

            buttonLayout.visibility = View.VISIBLE

            bindEventButtons(eventDetails, eventButtons)

            // Each listener reads eventDetails.buttons at click time, using the same index as the
            // view it is attached to.
            eventButtons[0].setOnClickListener {
                onButtonClicked(eventDetails.buttons[0])
            }

            eventButtons[1].setOnClickListener {
                onButtonClicked(eventDetails.buttons[1])
            }

            eventButtons[2].setOnClickListener {
                onButtonClicked(eventDetails.buttons[2])
            }

            // Each RSVP choice shows the spinner and switches back to the idle layout before
            // sending. The spinner is hidden again when the rsvpEvent observer fires with the
            // result.
            goingButton.onClickWithDebounce {
                showResponseProgress(true)
                showChooseState(false)
                dispatchRsvp(eventDetails, RsvpStatus.going)
            }
            interestedButton.onClickWithDebounce {
                showResponseProgress(true)
                showChooseState(false)
                dispatchRsvp(eventDetails, RsvpStatus.interested)
            }
            notGoingButton.onClickWithDebounce {
                showResponseProgress(true)
                showChooseState(false)
                dispatchRsvp(eventDetails, RsvpStatus.not_going)
            }
            // Tapping the current response swaps the idle layout for the three-choice layout.
            responseButton.onClickWithDebounce {
                showChooseState(true)
            }

            // orEmpty passes an empty display name when there is no current account.
            bindRsvp(
                eventDetails,
                item_gigsevent_rsvp,
                friendAvatar1,
                friendAvatar2,
                friendsAssistants,
                textResponse,
                iconResponse,
                item_gigsevent_rsvp_buttons,
                accountRepository.currentAccount()?.displayName.orEmpty()
            )
            // All three friend views open the same member list, and shareAttending ignores the tap
            // when nobody is going.
            friendAvatar1.onClickWithDebounce {
                shareAttending(eventDetails)
            }
            friendAvatar2.onClickWithDebounce {
                shareAttending(eventDetails)
            }
            friendsAssistants.onClickWithDebounce {
                shareAttending(eventDetails)
            }
            updateToolbars()
        }
    }

    // --------- buttons ---------
    private fun onButtonClicked(eventButtonData: EventButton) {
        // The premium check runs first. For example, with premium true and no subscription, only
        // the billing prompt appears and the URL is never handed to the deep link executor.
        val hasSubscription = subscriptionRepository.isSubscribed()
        val premium = eventButtonData.premium
        val secret = eventButtonData.secret

        val url = eventButtonData.url
        val uri = Uri.parse(url)
        val scheme = uri.scheme

        if (!hasSubscription && premium) {
            showBillingPrompt()
            return
        }

        val deepLinkArguments = deepLinkExecutor.create(url, !secret)

        // A non-secret HTTP-type link with the mailto scheme opens an ACTION_SENDTO chooser titled
        // "Send Email". Any other non-secret HTTP-type link opens in the browser. Secret links and
        // non-HTTP types go to the deep link executor.
        if (!secret && deepLinkArguments.type == DeepLinkRequestType.HTTP) {
            if (mailScheme == scheme) {
                val intent = Intent(Intent.ACTION_SENDTO, uri)
                startActivity(Intent.createChooser(intent, "Send Email"))
            } else {
                ActivityNavigationHandler(requireActivity()).openUrlInBrowser(url)
            }

        } else {
            // The navigator is built from the current activity and NavController on every click,
            // not cached.
            deepLinkExecutor.execute(
                DeepLinkNavigationImpl(
                    DeepLinkNavigator(
                        requireActivity(),
                        findNavController()
                    ),
                    ActivityNavigationHandler(requireActivity())
                ),
                false,
                deepLinkArguments
            )
        }
    }

    /**
     * Uses the "height_1024" version's baseUrl when there is one. Otherwise it falls back to the
     * first entry of images, which requires firstImageVersions to be non-null and images to be
     * non-empty.
     */
    fun onImageClicked(event: Event2) {
        val url = event.firstImageVersions
            ?.versions
            ?.get("height_1024")
            ?.baseUrl?:
            event.firstImageVersions?.images!!.first().baseUrl
        // Opens an image viewer with a one-image list starting at index 0.
        ActivityNavigationHandler(requireActivity()).showImages(arrayListOf(url), 0, true)
    }

    // --------- event response ---------
    private fun dispatchRsvp(event: Event2, pressedButton: RsvpStatus) = with(viewModel) {
        sendRsvp(event, pressedButton)
    }

    /**
     * Does nothing when rsvpGoingUsersCount is zero. Otherwise it needs a current account whose id
     * converts to a Long.
     */
    private fun shareAttending(event: Event2) {
        if (event.rsvpGoingUsersCount > 0) {
            ActivityNavigationHandler(requireActivity()).navigateToEventMembers(
                eventId, accountRepository.currentAccount()?.id?.toLong()!!,
                "Attending ${event.title}"
            )
        }
    }

    /**
     * Exactly one of the two RSVP layouts is visible after every call.
     */
    private fun showChooseState(show: Boolean) {
        if (show) {
            idleStateLayout.visibility = View.GONE
            chooseStateLayout.visibility = View.VISIBLE
        } else {
            idleStateLayout.visibility = View.VISIBLE
            chooseStateLayout.visibility = View.GONE
        }
    }

    /**
     * Views are touched only when ContextChecks.isAvailable passes for the fragment's context. The
     * icon and text are always set to the opposite visibility of the spinner.
     */
    fun showResponseProgress(show: Boolean) {
        if (ContextChecks.isAvailable(this.context)) {
            responseButtonProgress.visibility = if (show) View.VISIBLE else View.GONE
            iconResponse.visibility = if (!show) View.VISIBLE else View.GONE
            textResponse.visibility = if (show) View.GONE else View.VISIBLE
        }
    }

    /**
     * The getter rebuilds the settings on each read, so it picks up the latest eventTitle, or an
     * empty title before any event is bound.
     */
    override val actionBarConfig: ActionBarSettings get() {
        val settings = ActionBarSettings.initStandard(eventTitle)
        settings.leftIconMode = LeftIconMode.BACK
        return settings
    }

    override val bottomNavVisibility get() = View.VISIBLE

    companion object {

        val ARG_EVENT_ID = "EVENT_ID"

        /**
         * Produces the bundle that onViewCreated reads under ARG_EVENT_ID.
         */
        fun createArguments(eventId: String): Bundle {
            val bundle = Bundle()
            bundle.putString(ARG_EVENT_ID, eventId)
            return bundle
        }
    }
}
