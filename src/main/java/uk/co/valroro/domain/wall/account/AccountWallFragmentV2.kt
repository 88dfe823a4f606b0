/*
 * Shows the signed-in account's wall and handles the actions raised from it: changing the avatar,
 * opening follower lists, chats, settings, profile editing, links and a notifications prompt. In
 * onViewCreated each view-model stream is bound under the VIEW scope key to one handler method
 * here, and the resulting navigation or view updates run on the fragment. Changing the avatar is a
 * chain: imageClicked asks for permission through permissionHelper, opens a picker, and
 * onActivityResult passes the chosen image to the view model's uploadAvatar. Upload progress,
 * success and errors then come back through streams that drive the loader views.
 */
package uk.co.valroro.domain.wall.account

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import app.dialog2.ActivityNavigationHandler
import app.dialog2.DialogButton
import app.dialog2.DialogHelper
import app.dialog2.PermissionHelper
import app.dialog2.ResultCallback
import app.account.settings.AvatarPicker
import app.group.feed.FeedSection as WallType
import app.profile.header.ProfileHeaderViewModel as AccountWallFragmentV2VM
import app.ui.fragment.LayoutDefaults
import app.ui.fragment.SubscriptionOwner
import app.ui.fragment.SubscriptionOwner.Helpers.subscribeEvents
import app.ui.fragment.SubscriptionOwner.Helpers.unsubscribe
import io.reactivex.disposables.Disposable
import app.common.core.ui.snackbarFor
import app.media.picker.PickerRequestCode
import uk.co.valroro.kernel.ScopeBinder
import app.scope.ScopeKey
import uk.co.valroro.kernel.DisposableScopeOwner as Scoped
import app.scope.ui.Injector
import app.ui.messages.MessageView
import ui.style.themeOfActivity
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar
import ui.view.click.safeClick
import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.disciple.core.kernel.model.entity.CustomUserField
import uk.co.valroro.disciple.core.kernel.model.entity.CustomValue
import uk.co.valroro.disciple.core.repository.conversation.model.Conversation
import uk.co.valroro.domain.friendsandfollowers.FriendsListType
import uk.co.valroro.domain.wall.WallFragmentV2
import uk.co.valroro.gifting4women.R

// Messages are shown by WallFragmentV2's MessageDisplayer.
open class AccountWallFragmentV2 : WallFragmentV2(), Scoped, LayoutDefaults,
    SubscriptionOwner {

    override val layoutResId: Int
        get() = R.layout.wall_account_fragment_v2

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == PickerRequestCode.CHANGE_AVATAR.ordinal) {
            // The cast requires that the inherited viewModel is the profile header view model, or
            // it throws ClassCastException.
            val vm = viewModel as AccountWallFragmentV2VM
            // vm::uploadAvatar is passed as the callback that receives the picked image.
            imageUploadHelper.handleAvatarResult(requestCode, resultCode, data, true, vm::uploadAvatar)
        }
    }

    // Falls back to the account wall when no wall type is passed in the arguments.
    override val wallType: WallType by lazy {
        // A name that is not a WallType constant makes valueOf throw IllegalArgumentException;
        // "ACCOUNT" maps to WallType.ACCOUNT.
        val arg = (arguments?.getString(WALL_TYPE)
                ?: WallType.ACCOUNT.name)
        WallType.valueOf(arg)
    }
    override val isFilterShown = false

    override var disposable: Disposable? = null

    /** A bus event (see app.bus.BusEvent) reloads the wall while its view lives. */
    override fun onEventReceived() {
        viewModel.onRefresh()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so injected members are set before the
        // superclass's onCreate runs.
        Injector[this].inject(this)
        super.onCreate(savedInstanceState)
        // imageUploadHelper is lateinit, so using it before onCreate throws
        // UninitializedPropertyAccessException.
        imageUploadHelper = AvatarPicker(requireActivity())
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results go to the same permissionHelper that imageClicked hands to
        // requestAvatarPermission, so that request can complete here.
        permissionHelper.onRequestPermissionsResult(null, requireActivity(), requestCode, permissions, grantResults)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = viewModel as AccountWallFragmentV2VM
        // Each bind pairs one view-model stream with the handler method that receives its values,
        // keyed to the view scope.
        ScopeBinder.bind(this, ScopeKey.VIEW, viewModel.getChatRequests(), this::openFollowings, this.viewModel)
        ScopeBinder.bind(this, ScopeKey.VIEW, viewModel.getProfileRequests(), this::openFollowers, this.viewModel)
        ScopeBinder.bind(this, ScopeKey.VIEW, viewModel.getAccountClicks(), this::imageClicked, this.viewModel)
        ScopeBinder.bind<String>(this, ScopeKey.VIEW, viewModel.getCustomFieldValues(), this::openUrlIcon, this.viewModel)
        ScopeBinder.bind<Int>(this, ScopeKey.VIEW, viewModel.getUploadProgress(), this::setLoaderProgress, this.viewModel)
        ScopeBinder.bind<Bitmap>(this, ScopeKey.VIEW, viewModel.getAvatarBitmaps(), this::setImageUploadSuccess, this.viewModel)
        ScopeBinder.bind<Throwable>(this, ScopeKey.VIEW, viewModel.getErrors(), this::setImageUploadError, this.viewModel)
        ScopeBinder.bind<Throwable>(this, ScopeKey.VIEW, viewModel.getErrors(), this::setImageUploadError, this.viewModel)
        ScopeBinder.bind<Conversation>(this, ScopeKey.VIEW, viewModel.getConversations(), this::openConversation, this.viewModel)
        ScopeBinder.bind<String>(this, ScopeKey.VIEW, viewModel.getTextActions(), this::showToast, this.viewModel)
        ScopeBinder.bind<String>(this, ScopeKey.VIEW, viewModel.getLinkActions(), this::showNotificationsDialog, this.viewModel)
        ScopeBinder.bind<String>(this, ScopeKey.VIEW, viewModel.getTextInputs(), this::openLanding, this.viewModel)
        // The buttons are looked up in the activity's layout; if one is not found, the safe call
        // skips attaching its click handler.
        activity?.findViewById<View>(R.id.settings_button)?.safeClick { openSettings(null) }
        activity?.findViewById<View>(R.id.edit_profile_button)?.safeClick { openEditProfile(viewModel.customFields, viewModel.customValues)}
        // Paired with unsubscribe in onDestroyView, so bus events reach onEventReceived only while
        // the view exists.
        subscribeEvents()
    }

    override fun onResume() {
        super.onResume()
        val vm = viewModel as AccountWallFragmentV2VM
        // Runs on every resume, including returning from edit profile or settings.
        vm.restoreCachedAccount()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unsubscribe()
    }

    /**
     * The same instance is used for the avatar permission request and for the permission results.
     */
    val permissionHelper = PermissionHelper()
    lateinit var imageUploadHelper: AvatarPicker

    /**
     * The account argument is not used; the picker opens only after the permission callback
     * reports success, and onFailure does nothing.
     */
    fun imageClicked(account: Account) {
        imageUploadHelper.requestAvatarPermission(permissionHelper, object : ResultCallback {
            override fun onSuccess() {
                val intent = Intent()
                // The wildcard type is narrowed by EXTRA_MIME_TYPES to the listed image formats.
                intent.type = "*/*"
                intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/x-ms-bmp", "image/gif", "image/jpeg", "image/png", "image/webp", "image/bmp"))
                intent.action = Intent.ACTION_GET_CONTENT
                // The request code is the CHANGE_AVATAR ordinal, which onActivityResult checks
                // before handling the result.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PickerRequestCode.CHANGE_AVATAR.ordinal)
            }

            override fun onFailure() {
            }

        })

    }
    fun openConversation(conversation: Conversation) {
        ActivityNavigationHandler(requireActivity()).navigateToChat(conversation.id.toLong())
    }

    fun openEditProfile(fields: ArrayList<CustomUserField>, values: ArrayList<CustomValue>) {
        ActivityNavigationHandler(requireActivity()).navigateToEditAccount(values, fields)
    }

    fun openSettings(any: Any?) {
        ActivityNavigationHandler(requireActivity()).navigateToSettings()
    }

    fun openUrlIcon(icon: String) {
        ActivityNavigationHandler(requireActivity()).openWebView(icon, false, false, false, false, false, "", true)
    }

    fun openFollowers(pair: Pair<String, String>) {
        // The first element is parsed with toLong, so "42" becomes 42L and non-numeric text throws
        // NumberFormatException; the second element is passed unchanged.
        ActivityNavigationHandler(requireActivity()).navigateToFriendsPager(pair.first.toLong(), pair.second, FriendsListType.FOLLOWERS)
    }

    fun openFollowings(pair: Pair<String, String>) {
        ActivityNavigationHandler(requireActivity()).navigateToFriendsPager(pair.first.toLong(), pair.second, FriendsListType.FOLLOWINGS)
    }

    fun setImageUploadError(error: Throwable) {
        // Hides the loader and resets the progress to 0 so the next upload starts from an empty
        // bar.
        requireView().findViewById<RelativeLayout>(R.id.image_loader)!!.visibility = View.GONE
        requireView().findViewById<CircleProgressBar>(R.id.image_progress_bar)!!.progress =0

        Toast.makeText(context,"Please try again",Toast.LENGTH_LONG).show();
    }

    fun setImageUploadSuccess(bitmap: Bitmap) {
        // Same reset as the error path but without a toast; the bitmap is not used here.
        requireView().findViewById<RelativeLayout>(R.id.image_loader)!!.visibility = View.GONE
        requireView().findViewById<CircleProgressBar>(R.id.image_progress_bar)!!.progress =0
    }

    fun setLoaderProgress(progress: Int) {
        // Any positive value shows the loader at that progress, so 35 shows it at 35, while 0 or a
        // negative value hides it.
        requireView().findViewById<RelativeLayout>(R.id.image_loader)!!.visibility = if (progress > 0) View.VISIBLE else View.GONE
        requireView().findViewById<CircleProgressBar>(R.id.image_progress_bar)!!.progress = progress
    }
    fun showNotificationsDialog(displayName: String) {
        // The formatted string is first used as plain text and then replaced below with its
        // HTML-rendered form; Cancel only closes the dialog, and Enable opens notification
        // settings.
        val fragment = DialogHelper.showFragment(requireContext(), getString(R.string.fm_enable_notifications_dialog_title),
                getString(R.string.fm_enable_notifications_dialog, displayName),
                DialogButton("Cancel") {
                }, DialogButton("Enable") {
            ActivityNavigationHandler(requireActivity()).navigateToNotificationSettings()
        }
        )
        // Html.fromHtml with a single String argument is deprecated from API 24, hence the
        // suppression.
        @Suppress("DEPRECATION")
        fragment.setMessage(Html.fromHtml(getString(R.string.fm_enable_notifications_dialog, displayName)))

    }
    fun showToast(message: String) {
        // If snackbarFor returns null nothing is shown; the text and background colours come from
        // the activity theme keys post_tint and post_background.
        snackbarFor(this)?.show(requireView(),
                message, themeOfActivity(requireActivity()).color("post_tint"),
                themeOfActivity(requireActivity()).color("post_background"))
    }

    fun openLanding(displayName: String) {
        // displayName is not used; this opens the main activity.
        ActivityNavigationHandler(requireActivity()).openMainActivity()
    }

    companion object {
        /**
         * The argument key read by wallType.
         */
        private const val WALL_TYPE = "WALL_TYPE"
    }
}
