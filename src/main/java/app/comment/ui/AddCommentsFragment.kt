/*
 * Hosts the screen where a comment is written for one entity, tying a text input widget to a
 * CommentsViewModel that is built lazily from the fragment arguments and injected repositories.
 * Lifecycle callbacks drive the pair in order: injection in onCreate, message and event-bus
 * subscriptions in onViewCreated, the edit-reset subscription in onStart, and showing and resuming
 * the input in onResume, with release in the matching callbacks. Permission-granted callbacks
 * launch gallery, file or camera intents under request codes taken from PickerRequestCode
 * ordinals. Their results return through onActivityResult to a dispatcher that hands them to the
 * input ViewModel, while upload progress events from the in-app bus drive a loader in the host
 * activity.
 */
package app.comment.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.fragment_add_comment_v2.*
import uk.co.valroro.kernel.DisposableScopeOwner as ScopeHost
import app.scope.ScopeKey
import uk.co.valroro.kernel.subscribeEvents as bindEventBusToScope
import app.scope.ui.Injector
import app.scope.ui.ViewModelFactory
import app.ui.messages.MessageView
import app.dialog2.DialogButton
import app.dialog2.DialogHelper
import app.dialog2.PermissionCallbacks
import app.dialog2.PermissionHelper
import account.auth.AccountService2
import app.comments.model.CommentsRepository
import posts.cache.PostCache
import app.stickers2.StickerPackSource
import app.subscription.BillingService as BillingRepository
import app.subscription.SubscriptionRepository
import core.disposable.DisposableHost
import app.inapp.event.InAppEvent
import app.inapp.event.InAppEventBus
import app.logging.LogHub
import app.message.MessagePresenter as MessagePipe
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.precard.PreviewCardRepository2
import uk.co.valroro.disciple.core.service.subscription.BillingService
import app.ui.fragment.BackHandler
import uk.co.valroro.gifting4women.R
import app.media.picker.ActivityResultDispatcher
import app.media.picker.PickerRequestCode
import uk.co.valroro.model.AssetType
import app.billing.android.PaywallProvider
import app.util.ViewUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import javax.inject.Inject

/**
 * Acts as its own permission callback target, comment action sink and back handler, so those calls
 * can be routed straight here; disposables are kept per ScopeKey in scopeDisposables.
 */
class AddCommentsFragment : Fragment(), ScopeHost, MessageView, DisposableHost, PermissionCallbacks,
    CommentActions, BackHandler {


    companion object {
        private const val ARG_ASSET_TYPE = "ARG_ASSET_TYPE"
        private const val ID = "ID"

        /**
         * Stores the id and asset type in the arguments bundle so they survive re-creation;
         * entityId and assetType read them back lazily, and a missing id reads as 0.
         */
        fun newInstance(entityId: Long, assetType: AssetType): AddCommentsFragment {
            val args = Bundle().apply {
                putLong(ID, entityId)
                putSerializable(ARG_ASSET_TYPE, assetType)
            }
            val fragment = AddCommentsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    @Inject
    lateinit var billingService: BillingService
    @Inject
    lateinit var subscriptionRepository: SubscriptionRepository
    @Inject
    lateinit var accountRepository: AccountService2
    @Inject
    lateinit var stickersRepository: StickerPackSource
    @Inject
    lateinit var commentsRepositoryV2: CommentsRepository
    @Inject
    lateinit var activityResultRouter: ActivityResultDispatcher
    @Inject
    lateinit var previewCardRepository: PreviewCardRepository2
    @Inject
    lateinit var discipleEventBus: InAppEventBus
    @Inject
    lateinit var billingRepositoryFactory: PaywallProvider
    @Inject
    lateinit var postsV2Cache: PostCache
    @Inject
    lateinit var appRepository: AppRepository

    /**
     * LinkedHashMap keeps scopes in insertion order; onDestroyView disposes ScopeKey.VIEW, the
     * same key used when the event bus is bound in onViewCreated.
     */
    private val scopeDisposables: MutableMap<ScopeKey, CompositeDisposable> = LinkedHashMap()
    override fun disposables(): MutableMap<ScopeKey, CompositeDisposable> = scopeDisposables

    /**
     * Opens a system chooser for any video; the result returns under the PICK_MEDIA_VIDEO ordinal.
     */
    override fun onVideoGalleryGranted(activity: FragmentActivity) {
        val i = Intent()
        i.type = "video/*"
        i.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(
            Intent.createChooser(i, "Select Video"),
            PickerRequestCode.PICK_MEDIA_VIDEO.ordinal
        )
    }


    override fun onChangeAvatarGranted(activity: FragmentActivity) {
        val intent = Intent()
        intent.type = "*/*"
        val mimetypes = arrayOf(
            "image/x-ms-bmp",
            "image/gif",
            "image/jpeg",
            "image/png",
            "image/webp",
            "image/bmp"
        )

        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes)
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(
            Intent.createChooser(intent, "Select Picture"),
            PickerRequestCode.CHANGE_AVATAR.ordinal
        )
    }

    override fun onAccessPdfGranted(activity: FragmentActivity) {
    }

    /**
     * Allows several images in one pick and uses no chooser; it shares the PICK_MEDIA code with
     * onPhotoGalleryGranted, so both results reach the dispatcher under the same code.
     */
    override fun onMultiplePhotoGalleryGranted(activity: FragmentActivity) {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        startActivityForResult(intent, PickerRequestCode.PICK_MEDIA.ordinal)
    }

    private var rootView: View? = null

    private val entityId: Long by lazy {
        requireArguments().getLong(ID, 0L)
    }

    /**
     * The nullable cast with ?: means a missing argument falls back to AssetType.comments instead
     * of throwing.
     */
    private val assetType: AssetType by lazy {
        requireArguments().getSerializable(ARG_ASSET_TYPE) as AssetType? ?: AssetType.comments
    }

    /**
     * The factory lambda runs only when the ViewModel store holds no instance yet, so the same
     * ViewModel is reused across configuration changes; it needs the injected fields, a context
     * and, through getBillingRepository, an attached activity.
     */
    val vm: CommentsViewModel by lazy {
        ViewModelProviders.of(
            this,
            ViewModelFactory {
                CommentsViewModel(
                    requireContext(),
                    entityId,
                    assetType,
                    stickersRepository,
                    commentsRepositoryV2,
                    appRepository,
                    billingService,
                    getBillingRepository(),
                    subscriptionRepository,
                    accountRepository,
                    previewCardRepository,
                    discipleEventBus,
                    postsV2Cache
                )
            })
            .get(CommentsViewModel::class.java)
    }

    override val logTag = "AddCommentsFragmentV2"

    /**
     * Passes every message to showMessage; it is registered through observeMessages in
     * onViewCreated, and consumeMessages is called in onDestroyView.
     */
    override val messageObserver = Observer<MessagePipe.Message> {
        showMessage(it)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must precede any access to vm or the injected fields in the later callbacks.
        Injector.from(this).inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Clearing FLAG_LAYOUT_NO_LIMITS on the host window makes this layout sit within the
        // system bars instead of extending behind them.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        return inflater.inflate(R.layout.fragment_add_comment_v2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeMessages(viewLifecycleOwner, vm)
        // Uses viewLifecycleOwner so these observers end with the view, which can be destroyed
        // while the fragment itself lives on.
        add_comment_input_widget.attachToViewModel(viewLifecycleOwner, vm.inputVm)

        //subscribe to comment events
        bindEventBusToScope(ScopeKey.VIEW, discipleEventBus.events(), ::eventBusHandler, vm)
        // Kept for onResume, which hands it to vm.showInput; nulled again in onDestroyView.
        rootView = view

    }

    fun getBillingRepository(): BillingRepository {
        // Casts the host to Activity, so it may only be called while attached; the vm factory is
        // its caller here.
        return billingRepositoryFactory.getPaywall(activity as Activity)
    }

    /**
     * Only upload progress events are acted on; every other event is ignored.
     */
    private fun eventBusHandler(event: InAppEvent) {
        when (event) {
            is InAppEvent.CommentUploadProgress -> showProgress(event)
            else -> {}
        }
    }

    fun showCancelEditDialog() {
        // The keyboard is hidden first so it does not stay open behind the dialog.
        ViewUtils.hideKeyboard(this)
        DialogHelper.showFragment(
            requireContext(),
            getString(R.string.cancel_post_edit_dialog_title),
            getString(R.string.cancel_post_edit_dialog_text),
            DialogButton("No", View.OnClickListener { }),
            DialogButton("Yes", View.OnClickListener {
                add_comment_input_widget.cancelEdit()
                // Back is posted to the widget's queue so it runs on a later main-thread pass,
                // after cancelEdit has returned and the click has finished.
                add_comment_input_widget.post(object : Runnable {
                    override fun run() {
                        activity?.onBackPressed()
                    }
                })
            })
        )
    }



    /**
     * Views are looked up in the activity rather than this fragment, and a missing view is skipped
     * through the safe calls. For example, an event with show false and value 40 hides the loader
     * container, sets the bar to 40 and still sets the bar visible.
     */
    private fun showProgress(event: InAppEvent.CommentUploadProgress) {
        val progressView = activity?.findViewById<ViewGroup>(R.id.loader)
        progressView?.let {
            ViewUtils.setVisible(it, event.show)
        }

        val progressBar = activity?.findViewById<com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar>(R.id.progress_bar)
        progressBar?.let {
            it.progress = event.value
        }

        if (progressBar?.visibility != View.VISIBLE) {
            progressBar?.visibility = View.VISIBLE
        }
    }

    override val anchorView: View?
        get() = null
    override val rotatedView: View?
        get() = null

    override var trash = CompositeDisposable()

    /**
     * Pauses the ViewModel input before the widget, the same order onResume uses to resume them.
     */
    override fun onPause() {
        super.onPause()
        vm.pauseInput()
        add_comment_input_widget.pause()
    }

    override fun onStop() {
        super.onStop()
        // The ViewModel's own cleanup runs on every stop, not only when the ViewModel is
        // destroyed. Subscriptions added to it in onStart are therefore dropped on each stop and
        // rebuilt on the next start.
        vm.onCleared()
    }

    /**
     * Releases message handling, widget subscriptions and view-scoped disposables, then drops
     * rootView so the destroyed view is not held.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        consumeMessages(vm)
        add_comment_input_widget.unsubscribe()
        dispose(ScopeKey.VIEW)
        rootView = null
    }

    /**
     * Hands showInput the root view saved in onViewCreated, the child fragment manager and the
     * text field, then resumes the ViewModel input and the widget in that order.
     */
    override fun onResume() {
        super.onResume()
        activity?.let {
            vm.showInput(
                it, rootView!!, childFragmentManager, add_comment_comment_text
            )
            vm.resumeInput()
            add_comment_input_widget.resume(it, this)
        }
    }

    override fun onStart() {
        super.onStart()

        // Subscribed on every start because onStop clears the ViewModel's subscriptions; each id
        // is relayed to editEventSubject on the main thread, and errors go to vm.onThrowable.
        vm.addDisposables(
            vm.resetEditEvent()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    editEventSubject.onNext(it)
                }, vm::onThrowable)
        )
    }

    /**
     * Returns a path under the public Pictures/AppMedia folder, creating the folder when needed,
     * or null when it cannot be created; the file itself is not created. Names follow
     * VID_yyyyMMdd_HHmmss.mp4 or IMG_yyyyMMdd_HHmmss.jpg, so two calls in the same second give the
     * same path.
     */
    fun createMediaFile(isVideo: Boolean): File? {
        val mediaStorageDir =
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AppMedia")

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                LogHub.warn("MyCameraApp", "failed to create directory")
                return null
            }
        }

        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val mediaFile: File
        mediaFile = if (isVideo)
            File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4")
        else
            File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg")

        return mediaFile
    }

    override fun onPhotoGalleryGranted(activity: FragmentActivity) {
        // ACTION_PICK on external image content with multiple selection off returns one image
        // under PICK_MEDIA.
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
        startActivityForResult(intent, PickerRequestCode.PICK_MEDIA.ordinal)
    }

    /**
     * Does nothing when no installed app can handle video capture.
     */
    override fun onVideoCameraGranted(activity: Activity) {
        // create new Intent
        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        // create a file to save the video
        if (intent.resolveActivity(activity.packageManager) != null) { // Create the File where the video should go
            val videoFile: File? = createMediaFile(true)


            vm.inputVm.setMediaFilePath(videoFile.toString())

            // Continue only if the File was successfully created
            if (videoFile != null) {
                val videoUri: Uri
                if (useFileUriForVideo && android.os.Build.VERSION.SDK_INT == 23)
                    videoUri = Uri.parse("file://$videoFile")
                else
                    videoUri =
                        FileProvider.getUriForFile(
                            activity,
                            activity.applicationContext.packageName + ".provider",
                            videoFile
                        )

                intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri)
                // A quality of 1 asks the capture app for high quality.
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
                val permissionHelper = PermissionHelper()
                // PermissionHelper is given the URI for the apps that resolve this intent, and the
                // read and write grant flags are also set on the intent itself.
                permissionHelper.grantUriPermissionToIntentApps(activity, intent, videoUri)

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

                startActivityForResult(intent, PickerRequestCode.PICK_VIDEO.ordinal)
            }
        }
    }

    override fun onPhotoCameraGranted(activity: Activity) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(activity.packageManager) != null) {
            val photoFile = createMediaFile(isVideo = false)
            if (photoFile != null) {
                // The target path is stored on the input ViewModel before the camera starts.
                vm.inputVm.setMediaFilePath(photoFile.toString())
                val photoUri =  FileProvider.getUriForFile(activity, activity.applicationContext.packageName + ".provider", photoFile)
                val permissionHelper = PermissionHelper()
                permissionHelper.grantUriPermissionToIntentApps(activity, intent, photoUri)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            }
        } else {
            return
        }
        // This starts even when the file could not be created. In that case the intent carries no
        // EXTRA_OUTPUT.
        startActivityForResult(intent, PickerRequestCode.PICK_CAMERA.ordinal)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val permissionHelper = PermissionHelper()
        // Forwards the result to PermissionHelper with this fragment as the PermissionCallbacks
        // target, so the granted callbacks above are reached through this path.
        permissionHelper.onRequestPermissionsResult(this, requireActivity(), requestCode, permissions, grantResults)
    }

    override fun onActivityResult(originalRequestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(originalRequestCode, resultCode, data)
        // Keeps only the low 16 bits, so a code such as 0x10003 becomes 3 and matches the
        // PickerRequestCode ordinal used when the intent was started.
        val requestCode = originalRequestCode and 0xffff
        activityResultRouter.dispatchResultWithCallback(requestCode, resultCode, data, requireActivity(), vm.inputVm)
    }

    /**
     * Carries the ids relayed from vm.resetEditEvent in onStart; as a PublishSubject it gives a
     * subscriber only ids emitted after it subscribes.
     */
    private val editEventSubject: PublishSubject<Long> = PublishSubject.create()
    /**
     * Always true, so the API 23 branch in onVideoCameraGranted turns only on the device level.
     */
    private val useFileUriForVideo = true

    fun editEvents(): PublishSubject<Long> = editEventSubject

    /**
     * Focuses the text field and opens the keyboard; reply and sendComment both call it before
     * handing the request to the ViewModel.
     */
    fun focusCommentInput() {
        add_comment_comment_text.requestFocus()
        ViewUtils.showKeyboard(add_comment_input_widget)

    }

    override fun reply(parentId: String?, commentId: Long, authorId: Long, author: String) {
        focusCommentInput()
        vm.reply(parentId, commentId, authorId, author)
    }

    override fun sendComment(
        parentId: String?,
        commentId: String,
        data: CharSequence?,
        mentions: List<Long>
    ) {
        focusCommentInput()
        vm.sendComment(parentId, commentId, data, mentions)
    }

    /**
     * Acts only while the fragment is added and visible. The widget gets the first chance to
     * consume back, and failing that an edit in progress opens the cancel dialog; true means back
     * was consumed, and false lets the caller go on.
     */
    override fun handleBackPress(): Boolean {
        if (isAdded && isVisible) {
            if (add_comment_input_widget.handleBackPressed()) {
                return true
            } else if (add_comment_input_widget.isEditing()) {
                showCancelEditDialog()
                return true
            }
        }
        return false
    }
}
