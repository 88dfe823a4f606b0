/*
 * Shows a one-button alert asking the member to confirm the e-mail address. The companion's show
 * puts the address in the fragment arguments and adds the dialog under a fixed tag. onCreateDialog
 * reads the address back from those arguments to choose the message.
 */
package app.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import uk.co.valroro.gifting4women.R

/**
 * Tells a member whose e-mail address is not confirmed yet that this part of the app needs it
 * confirmed. The home screen, BaseFragment and the navigation handler show it (the latter two
 * through DialogPresenter.emailConfirmationDialog).
 */
class EmailConfirmationDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val email = arguments?.getString(ARG_EMAIL)
        // A null or empty address picks the message that names no address; otherwise the address
        // is formatted into the other message.
        val message = if (email.isNullOrEmpty()) getString(R.string.email_confirmation_message_no_email)
        else getString(R.string.email_confirmation_message, email)
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.email_confirmation_title)
            .setMessage(message)
            .setPositiveButton(R.string.ok_button, null)
            .create()
    }

    companion object {
        private const val ARG_EMAIL = "email"
        private const val TAG = "EmailConfirmationDialog"

        /**
         * Shows one dialog at a time: a second call while one is showing does nothing.
         */
        fun show(email: String?, fragmentManager: FragmentManager) {
            if (fragmentManager.findFragmentByTag(TAG) != null) {
                return
            }
            EmailConfirmationDialog().apply {
                // The address travels in the arguments rather than in a field, so it comes back
                // when the system recreates the fragment.
                arguments = Bundle().apply { putString(ARG_EMAIL, email) }
            }.show(fragmentManager, TAG)
        }
    }
}
