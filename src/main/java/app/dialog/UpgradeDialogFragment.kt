/*
 * Shows an upgrade prompt that cannot be cancelled with the back key or an outside touch. It has a
 * store button and a skip button whose visibility and handler depend on the force-upgrade type
 * from AppRepository. onCreate injects the repository and reads the enterprise flag before
 * onCreateDialog inflates the views and wires the buttons; onResume wires them again. The store
 * button opens the enterprise URL when in enterprise mode and the URL is set, otherwise the Play
 * Store app or its web page. It then finishes the activity and those below it that share its
 * affinity. HARD hides the skip button, and SOFT shows it and lets it dismiss the dialog.
 */
package app.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.scope.ui.Injector
import javax.inject.Inject
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.app.ForceUpgradeListener
import uk.co.valroro.gifting4women.R
import ui.view.click.ViewClickBinder
class UpgradeDialogFragment : DialogFragment() {

    private var descriptionView: TextView? = null
    private var headerTitleView: TextView? = null
    private var skipButton: Button? = null
    private var googlePlayButton: Button? = null

    /**
     * Read only by the HARD-mode skip handler, which asserts it is non-null, so setCloseListener
     * must come before that handler can fire.
     */
    private var closeListener: View.OnClickListener? = null

    @Inject
    lateinit var appRepository: AppRepository

    /**
     * Stays false until onCreate, and also stays false when the arguments bundle or key is
     * missing.
     */
    private var isEnterprise = false

    companion object {

        private const val ARG_IS_ENTERPRISE = "ARG_IS_ENTERPRISE"

        /**
         * Creates the fragment with the flag stored in arguments, where the framework restores it
         * when recreating the fragment.
         */
        fun newInstance(isEnterprise: Boolean): UpgradeDialogFragment {
            val fragment = UpgradeDialogFragment()
            fragment.arguments = createArguments(isEnterprise)
            return fragment
        }

        fun createArguments(isEnterprise: Boolean): Bundle =
                Bundle().apply {
                    putBoolean(ARG_IS_ENTERPRISE, isEnterprise)
                }
    }

    init {
        // Keeps this instance across configuration changes, so the injected repository, close
        // listener and flag survive rotation.
        retainInstance = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With no attached activity the inflater, root view and every view field stay null, and
        // the ?. calls below skip their work.
        val inflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
        val rootView = inflater?.inflate(R.layout.dialog_upgrade_application, null)

        descriptionView = rootView?.findViewById(R.id.description)
        headerTitleView = rootView?.findViewById(R.id.headerTitle)
        skipButton = rootView?.findViewById(R.id.buttonSkip)
        googlePlayButton = rootView?.findViewById(R.id.buttonGooglePlay)

        // The app name fills the placeholder in upgrade_message.
        descriptionView?.text = getString(R.string.upgrade_message, getString(R.string.app_name))
        headerTitleView?.setText(R.string.upgrade_title)

        val builder = AlertDialog.Builder(activity)
        builder.setView(rootView)
        val alertDialog = builder.create()
        alertDialog.setOnKeyListener(BackKeyListener)
        alertDialog.setCanceledOnTouchOutside(false)

        // Buttons can only be wired once the views above exist; onResume repeats this to refresh
        // the labels and upgrade type.
        updateButtonsState(isEnterprise)

        return alertDialog
    }

    private fun openStore(activity: Activity) {
        // Enterprise mode with a non-empty URL opens that URL and returns. An empty or null URL
        // falls through to the Play Store path.
        if (isEnterprise) {
            val enterpriseUrl = appRepository.enterpriseUrl()
            if (!enterpriseUrl.isNullOrEmpty()) {
                val marketUri = Uri.parse(appRepository.enterpriseUrl())
                val marketIntent = Intent(Intent.ACTION_VIEW, marketUri)
                activity.startActivity(marketIntent)
                return
            }
        }

        val appPackageName = activity.packageName
        // The market: link needs a store app. When nothing handles it, the same listing opens as
        // an https link, and a failure of that second launch is not caught here.
        try {
            val marketUri = Uri.parse("market://details?id=$appPackageName")
            val marketIntent = Intent(Intent.ACTION_VIEW, marketUri)
            activity.startActivity(marketIntent)
        } catch (anfe: ActivityNotFoundException) {
            val url = "https://play.google.com/store/apps/details?id=$appPackageName"
            val marketUri = Uri.parse(url)
            val marketIntent = Intent(Intent.ACTION_VIEW, marketUri)
            activity.startActivity(marketIntent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before onCreateDialog, which calls updateButtonsState and reads the lateinit
        // appRepository.
        Injector.get(this).appComponent().inject(this)

        isEnterprise = arguments?.getBoolean(ARG_IS_ENTERPRISE) ?: false
    }

    override fun onResume() {
        super.onResume()
        updateButtonsState(isEnterprise)
    }

    fun setCloseListener(close: View.OnClickListener) {
        closeListener = close
    }

    // Swallows the back key release so the dialog cannot be cancelled with it
    private object BackKeyListener : DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    return false
                }
                return true
            }
            // Any key other than back keeps the dialog's default handling.
            return false
        }
    }

    /**
     * Each call replaces earlier click handlers. The parameter, not the field, picks the label and
     * the upgrade-type lookup.
     */
    fun updateButtonsState(isEnterprise: Boolean) {
        googlePlayButton?.setOnClickListener {
            val activity = activity
            activity?.let {
                openStore(it)
                // Closing the app's activities after launching the store keeps the user from
                // returning to the app without upgrading.
                it.finishAffinity()
            }
        }

        val forceUpgradeType = appRepository.getForceUpdateType(isEnterprise)

        googlePlayButton?.text = activity?.getString(R.string.google_play)

        if (isEnterprise) {
            googlePlayButton?.text = activity?.getString(R.string.download)
        }

        // Any other type leaves the skip button's visibility and handler as they were before this
        // call.
        when (forceUpgradeType) {
            ForceUpgradeListener.ForceUpgradeType.HARD -> {
                // The button is hidden but still bound; its handler calls closeListener with the
                // skip button before dismissing.
                skipButton?.visibility = View.INVISIBLE
                skipButton?.let { button ->
                    ViewClickBinder.bind(button) {
                        closeListener!!.onClick(skipButton)
                        dismiss()
                    }
                }
            }
            ForceUpgradeListener.ForceUpgradeType.SOFT -> {
                skipButton?.visibility = View.VISIBLE
                skipButton?.let { button ->
                    ViewClickBinder.bind(button) {
                        dismiss()
                    }
                }
            }
            else -> {
            }
        }
        // The store button is made visible for every upgrade type, including the else case.
        googlePlayButton?.visibility = View.VISIBLE
    }
}
