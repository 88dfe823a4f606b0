/*
 * Builds and shows a themed alert dialog with a title, a message, an optional text field and
 * either a short or a long pair of action and cancel buttons, plus a loading view it can switch
 * to. newInstance packs the options into the arguments and shows the fragment at once.
 * onCreateDialog reads them back, inflates and binds the views, tints the background and wires the
 * listeners. showProgress and showContent flip between the loading view and the content, and
 * cancelling or dismissing returns to the content.
 */
package uk.co.valroro.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.os.Bundle
import android.text.Spanned
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewSwitcher

import butterknife.BindView
import butterknife.ButterKnife

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import uk.co.valroro.gifting4women.R
import uk.co.valroro.theme.widget.layout.DLinearLayout
import uk.co.valroro.theme.widget.layout.DRelativeLayout
import uk.co.valroro.theme.widget.text.DEditText
import uk.co.valroro.theme.widget.text.DTextView

import app.util.ViewUtils
import app.scope.ui.Injector
import ui.style.ThemeStyle as ThemeStore

class DiscipleDialogFragment  : DialogFragment() {
    companion object {
        val TAG = DiscipleDialogFragment::class.java.simpleName

        fun getTag(): String {
            return DiscipleDialogFragment.TAG
        }

        /**
         * Shows the dialog as well as creating it, so the caller only sets listeners or a message
         * on the returned instance. Null strings are stored as they are and handled when read.
         */
        fun newInstance(
            title: String? = null,
            content: String? = null,
            actionButtonText: String? = null,
            cancelButtonText: String? = null,
            hintText: String? = null,
            activity: FragmentActivity,
            layout: Int = -1,
            longButton: Boolean = false
        ): DiscipleDialogFragment {

            val dialogFragment = DiscipleDialogFragment()
            val args = Bundle()
            args.putString("TITLE", title)
            args.putString("CONTENT", content)
            args.putString("ACTION_BUTTON_TEXT", actionButtonText)
            args.putString("CANCEL_BUTTON_TEXT", cancelButtonText)
            args.putBoolean("LONG_BUTTON", longButton)
            args.putString("HINT_TEXT", hintText)
            args.putInt("LAYOUT", layout)

            dialogFragment.setArguments(args)
            dialogFragment.show(activity.supportFragmentManager, DiscipleDialogFragment.getTag())
            return dialogFragment
        }
    }

    init {
        // Keeps this instance across configuration changes, so listeners and spannedMessage, which
        // live only in fields, are kept too.
        setRetainInstance(true)
    }

    @BindView(R.id.description)
    lateinit var description: TextView

    @BindView(R.id.action_button)
    lateinit var actionButton: DRelativeLayout

    @BindView(R.id.action_button_long)
    lateinit var actionButtonLong: DRelativeLayout

    @BindView(R.id.cancel_button)
    lateinit var cancelButton: DRelativeLayout

    @BindView(R.id.cancel_button_long)
    lateinit var cancelButtonLong: DRelativeLayout

    @BindView(R.id.button_panel_long)
    lateinit var buttonPanelLong: View

    @BindView(R.id.button_panel)
    lateinit var buttonPanel: View

    @BindView(R.id.view_switcher)
    lateinit var viewSwitcher: ViewSwitcher

    @BindView(R.id.title)
    lateinit var title: TextView

    @BindView(R.id.icon)
    lateinit var icon: ImageView

    @BindView(R.id.action_button_text_view)
    lateinit var actionButtonTextView: DTextView

    @BindView(R.id.cancel_button_text_view)
    lateinit var cancelButtonTextView: DTextView

    @BindView(R.id.action_long_button_text_view)
    lateinit var actionLongButtonTextView: DTextView

    @BindView(R.id.cancel_long_button_text_view)
    lateinit var cancelLongButtonTextView: DTextView

    @BindView(R.id.report_reason_edit)
    lateinit var reportReasonEdit: DEditText

    var titleText: String? = null
    var content: String? = null
    var longButton: Boolean = false
    var spannedMessage: Spanned? = null
    var actionButtonText: String? = null
    var cancelButtonText: String? = "Cancel"
    var hintText: String? = null

    private var actionListener: View.OnClickListener? = null

    /**
     * The default just dismisses. A listener passed to setCancelListener replaces it, so that
     * listener must dismiss the dialog itself if it should close.
     */
    private var cancelListener: View.OnClickListener? =
        View.OnClickListener {
            dismiss()
        }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Injection runs first, before any argument or view is touched.
        Injector.from(this)
            .component()
            .inject(this)

        val inflater = LayoutInflater.from(requireActivity())

        // With no arguments the fields keep the values they already hold.
        arguments?.let {
            val userId = it.getString("USER_ID")
            val userName = it.getString("USER_NAME")
            titleText = it.getString("TITLE")
            content = it.getString("CONTENT")
            val layout = it.getInt("LAYOUT")
            longButton = it.getBoolean("LONG_BUTTON")
            actionButtonText = it.getString("ACTION_BUTTON_TEXT")
            // Example: newInstance with cancelButtonText null stores null, and the button reads
            // "Cancel".
            cancelButtonText = it.getString("CANCEL_BUTTON_TEXT") ?: "Cancel"
            hintText = it.getString("HINT_TEXT")

        }

        var view = inflater.inflate(R.layout.dialog_alert_with_loading, null)
        // Binding must come before any use of the lateinit views below. Otherwise the first access
        // throws.
        ButterKnife.bind(this, view)

        var parentView = view.findViewById<DLinearLayout>(R.id.parentPanel)!!
        var background = parentView.background

        // Show either the regular or the long button row
        ViewUtils.setGone(
            buttonPanel,
            longButton
        )
        ViewUtils.setGone(
            buttonPanelLong,
            longButton.not()
        )


        // Only these three drawable kinds are recoloured. Any other background keeps the colour
        // from the layout.
        if (background is ShapeDrawable) {
            (background as ShapeDrawable)
                .paint
                .setColor(ThemeStore.of(this).color("post_background"))
        } else if (background is GradientDrawable) {
            (background as GradientDrawable)
                .setColor(ThemeStore.of(this).color("post_background"))
        } else if (background is ColorDrawable) {
            (background as ColorDrawable)
                .setColor(ThemeStore.of(this).color("post_background"))
        }

        // The field is shown whenever a hint is given, even an empty one. getReportReason reads
        // what is typed into it.
        if (hintText != null) {
            reportReasonEdit.visibility = View.VISIBLE
            reportReasonEdit.hint = hintText
        }

        // The title is hidden only when null or empty. Its text is still set either way.
        if (titleText.isNullOrEmpty()) title.visibility = View.GONE
        title.text = titleText
        description.text = content
        // A message given to setMessage before creation replaces the plain content.
        spannedMessage?.let { description.text = it }

        actionButtonTextView.text = actionButtonText
        cancelButtonTextView.text = cancelButtonText

        // Both button rows get the same texts, so the choice of row changes nothing else.
        actionLongButtonTextView.text = actionButtonText
        cancelLongButtonTextView.text = cancelButtonText

        icon.visibility = View.GONE

        // The dialog starts on the content view with the action buttons enabled.
        showContent()
        val builder = AlertDialog.Builder(activity).setView(view)
        val dialog = builder.create()

        // Swallow the back key so the dialog is closed through its buttons
        dialog.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }

        // Listeners are read only here, so one set after the dialog is built does not reach the
        // buttons. With no action listener set, the action buttons get no click handler.
        actionButton.setOnClickListener(actionListener)
        cancelButton.setOnClickListener(cancelListener)

        actionButtonLong.setOnClickListener(actionListener)
        cancelButtonLong.setOnClickListener(cancelListener)

        // Together with the swallowed back key, only the buttons can close the dialog.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    fun setActionListener(actionListener: View.OnClickListener) {
        this.actionListener = actionListener
    }

    fun setCancelListener(cancelListener: View.OnClickListener) {
        this.cancelListener = cancelListener
    }

    /**
     * Needs the views to be bound, meaning the dialog has been created. Returns an empty string
     * when the field has no text.
     */
    fun getReportReason(): String = reportReasonEdit.text?.toString() ?: ""

    /**
     * Returns to the content view, so a retained instance shown again does not open on the loading
     * view.
     */
    override fun onCancel(dialog: DialogInterface) {
        resetState()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The transparent window lets only the tinted parent panel show as the dialog's surface.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDismiss(dialog: DialogInterface) {
        resetState()
    }

    /**
     * Child 1 of the switcher is shown and only the action buttons are disabled, so cancel still
     * works while busy.
     */
    fun showProgress() {
        viewSwitcher.displayedChild = 1
        actionButton.isEnabled = false
        actionButtonLong.isEnabled = false
    }

    /**
     * Before creation the message is only stored and applied in onCreateDialog. After creation it
     * is also written to the bound view at once.
     */
    fun setMessage(message: Spanned) {
        spannedMessage = message
        if (this::description.isInitialized) {
            description.text = message
        }
    }

    /**
     * Reverses showProgress by showing child 0 and enabling both action buttons again.
     */
    fun showContent() {
        viewSwitcher.displayedChild = 0
        actionButton.isEnabled = true
        actionButtonLong.isEnabled = true
    }

    /**
     * Called from both onCancel and onDismiss.
     */
    fun resetState() {
        showContent()
    }
}
