/*
 * Shows a profile's custom fields in a header widget: public fields with an icon URL become
 * clickable social icons, and other public fields become labelled text rows. The view subscribes
 * to a CustomFieldsViewModel's fieldsLiveData through bind. Each list it receives replaces the
 * stored one, and refreshContent then rebuilds all three containers from it. Only the first three
 * text rows stay visible; further rows go into a collapsible container that the see_more arrow
 * toggles. Icon and URL-row clicks go back through vm.onValueClicked, so they do nothing while no
 * model is bound.
 */
package app.account.header

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.scope.Bindable
import app.image.glide.ImageLoader
import app.image.glide.ImageScaleType
import androidx.lifecycle.Observer
import kotlin.jvm.JvmOverloads
import kotlinx.android.synthetic.main.widget_account_header_fields.view.*
import org.jetbrains.anko.onClick
import ui.style.themeOfContext
import uk.co.valroro.gifting4women.R

class AccountHeaderFieldsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), Bindable<CustomFieldsViewModel> {

    /**
     * Set by bind and cleared by unsubscribe; click handlers read it at click time, so a click
     * after unsubscribe is dropped.
     */
    override var vm: CustomFieldsViewModel? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_account_header_fields, this, true)
    }

    private var customFields: ArrayList<WidgetCustomField> = ArrayList()

    /**
     * Replaces the whole list rather than merging, then redraws; LiveData calls this on the main
     * thread, which the view changes need.
     */
    private val customFieldsObserver = object : Observer<ArrayList<WidgetCustomField>> {
        override fun onChanged(data: ArrayList<WidgetCustomField>) {
            this@AccountHeaderFieldsView.customFields = data
            refreshContent()
        }
    }

    private fun refreshContent(){

        // Hide the info layout if there are no custom fields
        if (customFields.size == 0)
            info_layout.visibility = View.GONE
        else
            info_layout.visibility = View.VISIBLE

        // Hide the edit layout if there are no custom fields
        if (customFields.size == 0)
            edit_layout.visibility = View.GONE
        else
            edit_layout.visibility = View.VISIBLE

        // Clearing first keeps each refresh from adding duplicates of the rows built from the
        // previous list.
        custom_data_container.removeAllViews()
        custom_data_container_collapse.removeAllViews()
        social_icons_container.removeAllViews()

        // Non-public fields are skipped entirely; a public field with an icon URL becomes an icon
        // even if it is also a URL value.
        customFields.forEach { field ->
            if(field.public){
                if(field.iconUrl != null){
                    //Its Social media icon
                    val iconView = LayoutInflater.from(context).inflate(R.layout.item_social_icon, null)
                    val iconImageView = iconView.findViewById<ImageView>(R.id.image_view)!!

                    ImageLoader.instance.loadUrlWithPlaceholder(field.iconUrl, iconImageView, ImageScaleType.PLAIN, 0)
                    iconView.onClick {
                        // The raw value is passed on, not the formatted prettyString.
                        vm?.onValueClicked(field.value)
                    }
                    social_icons_container.addView(iconView)
                } else {
                    //Its a Normal custom field
                    val view = View.inflate(context, R.layout.account_header_user_field, null)
                    val fieldLabel = view.findViewById<TextView>(R.id.title)!!

                    // Name and formatted value are joined by one space, e.g. "Web" and "x.com"
                    // give "Web x.com", with bold on 0 until 3.
                    val fieldValueString = "${field.name} ${field.prettyString}"
                    val spannableStr = SpannableString(fieldValueString)
                    spannableStr.setSpan(StyleSpan(Typeface.BOLD), 0, field.name.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    if (field.isUrl) {
                        val color = themeOfContext(context).colorFor("post_tint")
                        // The colour span starts at the space after the name (3 until 9 for "Web
                        // x.com"), and only URL rows get a click handler.
                        spannableStr.setSpan(ForegroundColorSpan(color), field.name.length, spannableStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        view.onClick { vm?.onValueClicked(field.value) }
                    } else {
                        val color = themeOfContext(context).colorFor("post_text")
                        spannableStr.setSpan(ForegroundColorSpan(color), field.name.length, spannableStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }

                    fieldLabel.text = spannableStr
                    // Counts the rows already placed, so with five text fields rows one to three
                    // go to the visible container and rows four and five to the collapsible one.
                    if (custom_data_container.childCount < 3) {
                        custom_data_container.addView(view)
                    } else {
                        custom_data_container_collapse.addView(view)
                    }
                }

            }
        }

        if (custom_data_container.childCount > 0){
            custom_data_container.visibility = View.VISIBLE
            custom_data_container_collapse.visibility = View.VISIBLE
        }

        // Extra rows start collapsed with a down arrow, and each tap flips both. Setting onClick
        // on a later refresh replaces the earlier listener.
        if (custom_data_container_collapse.childCount > 0) {
            see_more.visibility = View.VISIBLE
            see_more.setImageResource(R.drawable.ic_header_arrow_down)
            custom_data_container_collapse.visibility = View.GONE
            see_more.onClick {
                if (custom_data_container_collapse.visibility == View.VISIBLE) {
                    see_more.setImageResource(R.drawable.ic_header_arrow_down)
                    custom_data_container_collapse.visibility = View.GONE
                } else {
                    see_more.setImageResource(R.drawable.ic_header_arrow_up)
                    custom_data_container_collapse.visibility = View.VISIBLE
                }
            }
        } else {
            see_more.visibility = View.GONE
        }
    }

    /**
     * Drops any previously bound model first so only one model feeds this view; observing with
     * owner limits delivery to while the owner is active.
     */
    override fun bind(owner: androidx.lifecycle.LifecycleOwner, vm: CustomFieldsViewModel) {
        unsubscribe()
        this.vm = vm
        vm.fieldsLiveData.observe(owner, customFieldsObserver)
    }

    override fun unsubscribe() {
        this.vm?.fieldsLiveData?.removeObserver(customFieldsObserver)
        this.vm = null
    }
}
