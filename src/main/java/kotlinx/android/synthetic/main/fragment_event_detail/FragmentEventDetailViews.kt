/*
 * Exposes the views of fragment_event_detail as Fragment extension properties, each typed as the
 * class its lookup returns, including the theme's DTextView, DImageView and DAppCompatImageView.
 * Every read searches the fragment's hierarchy again. Every accessor throws through requireView
 * when read while the fragment has no view, and through the !! when its id is absent.
 */
package kotlinx.android.synthetic.main.fragment_event_detail

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import uk.co.valroro.gifting4women.R
import uk.co.valroro.theme.widget.image.DAppCompatImageView
import uk.co.valroro.theme.widget.image.DImageView
import uk.co.valroro.theme.widget.text.DTextView

/**
 * The views of layout fragment_event_detail, looked up in a fragment's view (the accessors the synthetic
 * import gave).
 */
val Fragment.event_button_1: TextView get() = requireView().findViewById<TextView>(R.id.event_button_1)!!
/**
 * event_button_1 to event_button_3 are separate ids, so code that handles all three reads each
 * one; no accessor returns them together.
 */
val Fragment.event_button_2: TextView get() = requireView().findViewById<TextView>(R.id.event_button_2)!!
val Fragment.event_button_3: TextView get() = requireView().findViewById<TextView>(R.id.event_button_3)!!
val Fragment.gigevent_name_detail: TextView get() = requireView().findViewById<TextView>(R.id.gigevent_name_detail)!!
val Fragment.gigevent_location_detail: TextView get() = requireView().findViewById<TextView>(R.id.gigevent_location_detail)!!
val Fragment.gigevent_time_detail: TextView get() = requireView().findViewById<TextView>(R.id.gigevent_time_detail)!!
/**
 * The time row's icon is a DAppCompatImageView rather than a plain ImageView, so its theme widget
 * members are reachable without a cast.
 */
val Fragment.gigevent_time_ic_detail: DAppCompatImageView get() = requireView().findViewById<DAppCompatImageView>(R.id.gigevent_time_ic_detail)!!
val Fragment.gigevent_time_layout: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.gigevent_time_layout)!!
val Fragment.gigevent_date_detail: TextView get() = requireView().findViewById<TextView>(R.id.gigevent_date_detail)!!
val Fragment.event_description_detail: TextView get() = requireView().findViewById<TextView>(R.id.event_description_detail)!!
val Fragment.gigevent_venue_detail: TextView get() = requireView().findViewById<TextView>(R.id.gigevent_venue_detail)!!
val Fragment.event_image: ImageView get() = requireView().findViewById<ImageView>(R.id.event_image)!!
val Fragment.event_buttons_layout: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.event_buttons_layout)!!
val Fragment.progress_bar: ProgressBar get() = requireView().findViewById<ProgressBar>(R.id.progress_bar)!!
/**
 * friend_avatar_1 and friend_avatar_2 are the theme's DImageView, while event_image is a plain
 * ImageView, so only the avatars carry the theme widget's members.
 */
val Fragment.friend_avatar_1: DImageView get() = requireView().findViewById<DImageView>(R.id.friend_avatar_1)!!
val Fragment.friend_avatar_2: DImageView get() = requireView().findViewById<DImageView>(R.id.friend_avatar_2)!!
val Fragment.friends_names_assistants: DTextView get() = requireView().findViewById<DTextView>(R.id.friends_names_assistants)!!
/**
 * response_button, icon_response_state, text_response_state and response_button_progress are four
 * separate lookups, so a caller that updates all four searches the hierarchy four times.
 */
val Fragment.response_button: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.response_button)!!
val Fragment.icon_response_state: DAppCompatImageView get() = requireView().findViewById<DAppCompatImageView>(R.id.icon_response_state)!!
val Fragment.text_response_state: DTextView get() = requireView().findViewById<DTextView>(R.id.text_response_state)!!
val Fragment.response_button_progress: ProgressBar get() = requireView().findViewById<ProgressBar>(R.id.response_button_progress)!!
/**
 * Each rsvp option is reachable as a CardView and, through its own _layout id, as a LinearLayout;
 * these are two different lookups of two different ids.
 */
val Fragment.rsvp_going_button: CardView get() = requireView().findViewById<CardView>(R.id.rsvp_going_button)!!
val Fragment.rsvp_not_going_button: CardView get() = requireView().findViewById<CardView>(R.id.rsvp_not_going_button)!!
val Fragment.rsvp_interested_button: CardView get() = requireView().findViewById<CardView>(R.id.rsvp_interested_button)!!
val Fragment.rsvp_going_button_layout: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.rsvp_going_button_layout)!!
val Fragment.rsvp_not_going_button_layout: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.rsvp_not_going_button_layout)!!
val Fragment.rsvp_interested_button_layout: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.rsvp_interested_button_layout)!!
val Fragment.item_gigsevent_rsvp_buttons: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.item_gigsevent_rsvp_buttons)!!
/**
 * item_gigsevent_rsvp is a ConstraintLayout and item_gigsevent_rsvp_buttons is a LinearLayout,
 * each found by its own id in the fragment's view.
 */
val Fragment.item_gigsevent_rsvp: ConstraintLayout get() = requireView().findViewById<ConstraintLayout>(R.id.item_gigsevent_rsvp)!!
