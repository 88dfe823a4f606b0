/*
 * Builds dialog content views from the shared dialog layout and shows message dialogs either as
 * AlertDialogs or as DiscipleDialogFragments. The view builders resolve resource ids, where 0
 * means empty, and pass the text down to createDialogLayout. That method hides the title bar for
 * an empty title and leaves the content area empty for a null view. Fragment dialogs go through
 * showFragment, which wraps each DiscipleDialogButton in a listener that dismisses the fragment
 * around the button's own click handling.
 */
package app.dialog2

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import app.friendrequests.impl.data.model.ErrorCode
import androidx.fragment.app.FragmentActivity
import uk.co.valroro.dialog.DiscipleDialogFragment
import uk.co.valroro.gifting4women.R

object DialogHelper {

    /**
     * A resource id of 0 gives an empty string, which later hides the title or drops the message
     * view.
     */
    fun createTitledMessageView(context: Context, dialogTitle: Int, message: Int): View {
        val title = if (dialogTitle != 0) context.resources.getString(dialogTitle) else ""
        val messageText = if (message != 0) context.resources.getString(message) else ""
        return createMessageView(context, title, messageText)
    }

    fun createListView(
        context: Context,
        dialogTitle: Int,
        listItems: Int,
        listener: AdapterView.OnItemClickListener
    ): View {
        val title = if (dialogTitle != 0) context.resources.getString(dialogTitle) else ""
        val listView = ListView(context)
        listView.onItemClickListener = listener
        // With listItems 0 the ListView gets no adapter and shows nothing.
        if (listItems != 0) {
            val items = context.resources.getStringArray(listItems)
            listView.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, items)
        }
        return createDialogLayout(context, title, listView)
    }

    fun createTitledContentView(context: Context, dialogTitle: Int, content: View): View {
        val title = if (dialogTitle != 0) context.resources.getString(dialogTitle) else ""
        return createDialogLayout(context, title, content)
    }

    /**
     * Inflated with a null parent, so the returned view carries no layout params until the caller
     * attaches it.
     */
    fun createDialogLayout(context: Context, dialogTitle: String, content: View?): View {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(R.layout.dialog, null)
        val containerTitle = view.findViewById<View>(R.id.dialog_title_container)
        // The title container starts hidden and is shown only for a non-empty title; the title
        // TextView must exist, while the container may be absent.
        containerTitle?.visibility = View.GONE

        if (dialogTitle.isNotEmpty()) {
            containerTitle?.visibility = View.VISIBLE
            val textView = view.findViewById<TextView>(R.id.dialog_title)!!
            textView.text = dialogTitle
        }
        view.findViewById<LinearLayout>(R.id.dialog_content)!!.apply {
            if (content != null) addView(content)
        }
        return view
    }

    /**
     * Takes a CharSequence so styled text keeps its spans. Otherwise it builds the same centred
     * 18sp view as createMessageView, and an empty message yields a layout with no content.
     */
    fun createTextMessageView(context: Context, dialogTitle: String, message: CharSequence): View {
        val textView: TextView? = if (message.isNotEmpty()) {
            TextView(context).apply {
                text = message
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                setPadding(0, context.resources.getDimensionPixelSize(R.dimen.spacing_medium), 0, 0)
                textAlignment = View.TEXT_ALIGNMENT_CENTER
            }
        } else {
            null
        }
        return createDialogLayout(context, dialogTitle, textView)
    }

    fun createMessageView(context: Context, dialogTitle: String, message: String): View {
        val textView: TextView? = if (message.isNotEmpty()) {
            TextView(context).apply {
                text = message
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                setPadding(0, context.resources.getDimensionPixelSize(R.dimen.spacing_medium), 0, 0)
                textAlignment = View.TEXT_ALIGNMENT_CENTER
            }
        } else {
            null
        }
        return createDialogLayout(context, dialogTitle, textView)
    }

    fun showMessage(context: Context, title: String, msg: String) {
        // Only an action button is given and its listener does nothing, so tapping OK just
        // dismisses the fragment.
        showFragment(context, title, msg, null, DiscipleDialogButton("OK", NoOpClickListener))
    }

    fun showMessageWithButton(context: Context, title: String, msg: String, positiveButton: DiscipleDialogButton) {
        showFragment(context, title, msg, null, positiveButton)
    }

    /**
     * Creates and configures the fragment and returns it; context must be a FragmentActivity, or
     * the cast throws ClassCastException. A missing button passes null text, and no listener is
     * attached for it.
     */
    fun showFragment(
        context: Context,
        title: String,
        msg: String,
        cancelButton: DiscipleDialogButton? = null,
        actionButton: DiscipleDialogButton? = null,
        cancelable: Boolean = false
    ): DiscipleDialogFragment {
        val frag = DiscipleDialogFragment.newInstance(
            title = title,
            content = msg,
            actionButtonText = actionButton?.text,
            cancelButtonText = cancelButton?.text,
            activity = context as FragmentActivity
        )
        // Defaults to false, so back or outside taps do not close the dialog unless the caller
        // opts in.
        frag.isCancelable = cancelable

        actionButton?.let {
            frag.setActionListener(DismissingPositiveListener(it, frag))
        }

        cancelButton?.let {
            frag.setCancelListener(DismissingNegativeListener(it, frag))
        }

        return frag
    }

    fun showLeaveGroupDialog(context: Context?, positive: View.OnClickListener) {
        // A null context makes this a no-op.
        context?.let {
            val actionPositive = DiscipleDialogButton(it.getString(R.string.yes_button), positive)
            val warningMsg = it.getString(R.string.leave_group_dialog_warning)
            showFragment(it, "", warningMsg, actionButton = actionPositive)
        }
    }

    fun showOsDeprecatedDialog(context: Context, actionDismiss: () -> Unit): AlertDialog {
        val message = createTitledMessageView(context, R.string.warning, R.string.dialog_os_deprecated_desc)
        return AlertDialog.Builder(context)
                .setView(message)
                .setNegativeButton(R.string.ok_button, DismissOnClickListener(actionDismiss))
                .show()
    }

    fun showNoGroupDialog(context: Context?, actionDismiss: () -> Unit) {
        context?.let {
            val button = DiscipleDialogButton(it.getString(R.string.ok_button), InvokeOnClickListener(it, actionDismiss))
            val message = it.getString(R.string.no_group_found)
            // The button is passed in the cancelButton position, so its text labels the cancel
            // button. The next line replaces that cancel listener with one that runs the action
            // before dismissing, unlike DismissingNegativeListener.
            val fragment = showFragment(it, "", message, button)
            fragment.setCancelListener(ClickThenDismissListener(button, fragment))
        }
    }

    fun showFriendRequestError(
        context: Context,
        errorCode: ErrorCode,
        positiveClick: DialogInterface.OnClickListener
    ) {
        // Codes not listed map to an empty string, so the dialog shows no message text and only
        // the OK button.
        val errorString = when (errorCode) {
            ErrorCode.IGNORED -> context.resources.getString(R.string.user_friend_request_error_ignored)
            ErrorCode.ALREADY_EXISTS -> context.resources.getString(R.string.user_friend_request_error_already_exists)
            ErrorCode.DISABLED -> context.resources.getString(R.string.user_friend_request_error_disabled)
            ErrorCode.CANNOT_BE_ANONYMOUS -> context.resources.getString(R.string.user_friend_request_error_anonymous)
            ErrorCode.CANNOT_SEND_TO_ITSELF -> context.resources.getString(R.string.user_friend_request_error_itself)
            ErrorCode.ERROR_404 -> context.resources.getString(R.string.user_friend_request_error_404)
            ErrorCode.ERROR_400 -> context.resources.getString(R.string.user_friend_request_error_400)
            else -> ""
        }
        AlertDialog.Builder(context).apply {
            setView(createMessageView(context, "", errorString))
            setPositiveButton("OK", positiveClick)
            show()
        }
    }

    fun showUnfollowHashtagDialog(context: Context?, hashtag: String, positive: View.OnClickListener) {
        context?.let {
            val actionPositive = DiscipleDialogButton("Unfollow", positive)
            val warningMsg = it.getString(R.string.hashtag_unfollow_dialog_desc, hashtag)
            showFragment(it, "", warningMsg, actionButton = actionPositive)
        }
    }

    // Displays a given Dialog and forces its parent's UI flags on it.
    // Must be called from Activities only
    fun showDialogWithSystemUi(activity: Activity, builder: AlertDialog.Builder) {

        // create() rather than show() lets the flags be set before the dialog window appears, and
        // the flag is cleared only after the system UI flags have been copied.
        val alertDialog = builder.create()

        // Set the dialog to not focusable.
        alertDialog.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

        // Show the dialog.
        alertDialog.show()

        // Copy the activity's system UI flags to the dialog.
        alertDialog.window?.decorView?.systemUiVisibility = activity.window.decorView.systemUiVisibility

        // Set the dialog to focusable again.
        alertDialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

    /**
     * Used where a button needs a listener but the only effect wanted is the dismissal done by the
     * wrapping listener.
     */
    object NoOpClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            // no op
        }
    }

    /**
     * Runs the action on each click; it does not dismiss anything itself.
     */
    class InvokeOnClickListener(context: Context, private val action: () -> Unit) : View.OnClickListener {
        override fun onClick(view: View) {
            action()
        }
    }

    /**
     * Runs the button's handler first and dismisses afterwards, the reverse of the Dismissing
     * listeners' order.
     */
    class ClickThenDismissListener(val button: DiscipleDialogButton, val fragment: DiscipleDialogFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            button.clickListener.onClick(view)
            fragment.dismiss()
        }
    }

    /**
     * Runs the action before dismissing the AlertDialog; the which argument is ignored.
     */
    class DismissOnClickListener(private val action: () -> Unit) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            action()
            dialog.dismiss()
        }
    }

    /**
     * Dismisses the fragment before the button's handler runs, so anything the handler opens
     * appears after this dialog has been dismissed.
     */
    class DismissingPositiveListener(val button: DiscipleDialogButton, val fragment: DiscipleDialogFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            fragment.dismiss()
            button.clickListener.onClick(view)
        }
    }

    /**
     * Same order as DismissingPositiveListener; showFragment attaches it as the fragment's cancel
     * listener.
     */
    class DismissingNegativeListener(val button: DiscipleDialogButton, val fragment: DiscipleDialogFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            fragment.dismiss()
            button.clickListener.onClick(view)
        }
    }
}
