/*
 * Screen for writing a new wall post or editing an existing one, with text, mentions, up to five
 * media items, a link preview and post options. onCreate reads the bundle built by createArgs.
 * onViewCreated then wires the views in a fixed order: setupPostSettings creates postOptions
 * before updateGroupName, setupCogwheel and the go-live button read it. Results from the pickers,
 * Giphy, group selection and the broadcast screen arrive in onActivityResult and feed the shared
 * mediaAdapter, and updatePostButtons re-enables the post and save buttons whenever text, media or
 * preview state changes. Create and update requests run on the io scheduler and come back on the
 * main thread, where finishOrNavigate either pops the screen or opens the chosen wall.
 */
package uk.co.valroro.domain.wall.addpost

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar

import app.actionbar.ActionBarSettings
import app.home.HomeActivity as BaseActionBarActivity
import app.analytics.events.AnalyticsEvents as PostTracker
import app.mobile.client.ui.PostCreatedEvent
import app.mobile.client.ui.PostUpdatedEvent
import app.bus.RxBus
import app.inject.postonwall.MediaAdapter
import app.inject.postonwall.ImagePreviewItem as MediaItem
import app.mention.view.AtMentionChooser
import app.mention.view.DefaultAtMentionChooserFactory
import app.posts.feed.PostsFeedService as PostsRepository
import app.api.cache.CacheStatus as LocalDataStorage
import app.resources.core.service.upload.UploadListener
import app.scope.ui.Injector
import app.scope.ui.ScreenCallbacks
import app.dialog.MediaPickerDialog
import app.dialog.PostSettingsDialog
import app.ui.fragment.CircularRevealFragment
import app.mediaplayer.notify.ErrorPresenter
import app.mediaplayer.notify.LinkPreviewController as LinkPreviewLoader
import app.media.picker.PickerRequestCode
import app.image.glide.ImageLoader
import app.ui.keyboard.KeyboardVisibilityMonitor
import app.network.NetworkUtils as Network
import ui.style.themeOfFragment
import app.dialog2.ActivityNavigationHandler
import app.dialog2.getCachedUri
import app.dialog2.ContentUtils
import app.dialog2.DialogButton
import app.dialog2.DialogHelper
import app.dialog2.PermissionHelper
import app.widget.MentionEditText

import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.kernel.model.value.UserRole
import uk.co.valroro.disciple.core.repository.account.model.value.RoleType
import uk.co.valroro.disciple.core.repository.giphy.model.GifResult
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2
import uk.co.valroro.disciple.core.repository.posts.model.entity.Post
import uk.co.valroro.disciple.core.repository.posts.model.value.UpdatePostRequest
import uk.co.valroro.disciple.core.repository.posts.model.value.UploadMediaFile
import uk.co.valroro.disciple.core.service.posts.dto.PostRequestOptionsDto
import uk.co.valroro.domain.giphy.GiphyActivity
import uk.co.valroro.domain.livechat.ArtistBroadcastActivity2

import uk.co.valroro.gifting4women.R

import io.reactivex.Single

import org.joda.time.DateTime

import java.io.File
import java.util.Locale
import java.util.concurrent.Callable
import rx.functions.Action1

/**
 * Acts as a ScreenCallbacks so the host activity can read its action bar settings, status bar
 * colour, bottom navigation visibility and back handling.
 */
class PostOnWallFragment : CircularRevealFragment(), ScreenCallbacks {

    @BindView(R.id.post_content)
    lateinit var postMessageText: MentionEditText

    @BindView(R.id.post_media_image_loader)
    lateinit var pic: ImageView

    @BindView(R.id.preview_card)
    lateinit var linkPreview: LinearLayout

    @BindView(R.id.image_container)
    lateinit var imageContainer: RecyclerView

    @BindView(R.id.add_from_camera)
    lateinit var addFromCamera: ImageView

    @BindView(R.id.add_from_gallery)
    lateinit var addFromGallery: ImageView

    @BindView(R.id.content_container)
    lateinit var content: View

    @BindView(R.id.add_gif_button)
    lateinit var addGifButton: View

    @BindView(R.id.progress_bar)
    lateinit var progressBar: CircleProgressBar

    @BindView(R.id.loader)
    lateinit var loader: RelativeLayout

    @BindView(R.id.go_live)
    lateinit var goLiveButton: View

    @BindView(R.id.wall_name)
    lateinit var groupName: TextView

    @BindView(R.id.arrow_icon)
    lateinit var groupArrow: View

    @BindView(R.id.bottom_action_wrap)
    lateinit var bottomActionWrap: ViewGroup

    @BindView(R.id.view_container)
    lateinit var viewContainer: View

    @BindView(R.id.cogwheel_button)
    lateinit var cogwheelButton: View

    @BindView(R.id.post_settings)
    lateinit var postSettingsButton: View

    /**
     * Both buttons are looked up in the activity's view hierarchy, not in this fragment's layout,
     * and only on first use. If the id is absent the value is null, and every caller uses a safe
     * call, so the button updates become no-ops.
     */
    private val profileSaveButtonLazy: Lazy<TextView?> = lazy {
        requireActivity().findViewById<TextView>(R.id.profile_save_button)
    }
    private val postButtonLazy: Lazy<TextView?> = lazy {
        requireActivity().findViewById<TextView>(R.id.post_button)
    }
    private var screenType: ScreenType? = null

    /**
     * Stays 0 unless the arguments carry "postId". It is sent to updatePost and passed to the
     * mention chooser.
     */
    private var postId = 0L

    private var actionType: ActionType? = null

    /**
     * When true, contentTypeFor reports Meme whatever media the created post holds.
     */
    private var isMeme: Boolean = false

    private var mediaPicker: MediaPickerDialog? = null

    /**
     * Set to Video by the video and live-stream results, and copied into postOptions.mediaType
     * after each successful activity result. The post button turns a null value into
     * MediaType.None before sending.
     */
    private var mediaType: PostRequestOptionsDto.MediaType? = null

    lateinit var postTracker: PostTracker

    lateinit var network: Network

    lateinit var previewCardLoader: LinkPreviewLoader

    lateinit var postsRepository: PostsRepository

    lateinit var localDataStorage: LocalDataStorage

    lateinit var liveStreamRepository: LiveStreamRepository2

    private var postSettingsDialog: PostSettingsDialog? = null
    private var keyboardMonitor: KeyboardVisibilityMonitor? = null

    /**
     * Wall key from the arguments. In one-feed mode onViewCreated replaces it with the stored etag
     * or the first wall group. finishOrNavigate compares it with the final postOptions.wall.
     */
    private var groupKey: String? = null
    private var oneFeed: Boolean = false
    /**
     * Set only when a create or update is submitted, so leaving through the cancel dialog always
     * pops the screen and never opens a wall.
     */
    private var shouldNavigateToWall: Boolean = false
    private var postOptions: PostRequestOptionsDto? = null
    /**
     * Ids of mentioned users. The list is seeded from the arguments, handed to the mention chooser
     * and sent with both create and update requests.
     */
    private val postMentions = arrayListOf<Long>()
    private var atMentionChooser: AtMentionChooser? = null
    /**
     * Original text of a post being edited, or null when creating. It decides both whether back
     * shows the cancel dialog and which wording that dialog uses.
     */
    private var postText: String? = null
    /**
     * Once true, handleBackPress passes straight to the superclass, so the onBackPressed call made
     * by finishOrNavigate is not caught by the cancel dialog again.
     */
    private var exitConfirmed: Boolean = false
    /**
     * Holds the create and update subscriptions so onDestroyView can cancel them. A new instance
     * is assigned after clearing.
     */
    var disposables = io.reactivex.disposables.CompositeDisposable()
    private var liveStreamId: String? = null
    private var group: Group? = null
    /**
     * Keeps repeated back presses from stacking cancel dialogs. Either dialog button resets it.
     */
    private var cancelDialogShown = false

    /**
     * Theme colour read once in onCreate and sent with every updatePost call.
     */
    private var postTextColor: Int = 0

    override val actionBarConfig: ActionBarSettings
        get() {
            // Both conditions are needed: editing on a COMMENT screen still gets the "Create Post"
            // bar.
            return if (actionType == ActionType.EDIT && screenType == ScreenType.POST) {
                ActionBarSettings.createCloseWithTitle("Editing Post")
            } else {
                ActionBarSettings.createPostClose("Create Post")
            }
        }

    /**
     * The lambda given to MediaAdapter refreshes the add-media buttons and the post and save
     * buttons. It is how changes on the adapter side reach this screen.
     */
    private val mediaAdapter = MediaAdapter {
        updateAddMediaButtons()
        updatePostButtons()
    }

    override fun statusBarColor(): Int
        = themeOfFragment(this).color("post_background")

    override val bottomNavVisibility: Int
        get() = View.GONE

    private val hasLinkPreview: Boolean
        get() = previewCardLoader.previewResponse != null

    private val profileSaveButton: TextView?
        get() = profileSaveButtonLazy.value

    private val postButton: TextView?
        get() = postButtonLazy.value

    /**
     * The trim drops every character up to and including a space, control characters among them.
     * So "  \n " counts as empty, while " a " has content.
     */
    private val postTextHasContent: Boolean
        get() {
            val text = postMessageText.text.toString()
            val hasText = text
                .trim { it <= ' ' }
                .isNotEmpty()
            return hasText
        }

    private fun hasMediaItems(): Boolean = mediaAdapter.mediaCount() > 0

    fun updateAddMediaButtons() {
        // Five is the media cap, also applied by the multi-select loop in onActivityResult. At
        // five items both add buttons are disabled and greyed; below five they take the theme
        // tint.
        if (mediaAdapter.mediaCount() < 5) {
            addFromCamera.isEnabled = true
            addFromCamera.setColorFilter(themeOfFragment(this).color("post_tint"))

            addFromGallery.isEnabled = true
            addFromGallery.setColorFilter(themeOfFragment(this).color("post_tint"))
        } else {
            addFromCamera.isEnabled = false
            addFromCamera.setColorFilter(resources.getColor(R.color.fixed_color_grey_80_opacity_50))

            addFromGallery.isEnabled = false
            addFromGallery.setColorFilter(resources.getColor(R.color.fixed_color_grey_80_opacity_50))
        }
    }

    override val layoutRes: Int get() {
        return R.layout.popup_newpost
    }
    override val layoutResId: Int get() = layoutRes

    /**
     * An open keyboard always leads to the cancel dialog, even with nothing changed. Otherwise, a
     * new post (postText null) always asks, while an edit asks only if the text differs from the
     * original. For example, changing "hi" to "hi!" asks, but leaving "hi" exits at once.
     * Returning true consumes the press.
     */
    override fun handleBackPress(): Boolean {
        if (exitConfirmed) {
            return super.handleBackPress()
        } else if (keyboardMonitor!!.isKeyboardOpen()) {
            hideKeyboard()
            showCancelDialog()
            return true
        }

        if (postText != null && postMessageText.text.toString() != postText
                || postText == null) {
            showCancelDialog()
        } else {
            return super.handleBackPress()
        }

        return true
    }

    /**
     * The create button needs any one of non-blank text, media or a link preview. Because && binds
     * tighter than ||, the save button needs non-blank text that differs from the original, or any
     * media, or a preview. Media or a preview alone therefore enable save even when the text is
     * unchanged.
     */
    private fun updatePostButtons() {
        postButton?.isEnabled = postTextHasContent || hasMediaItems() || hasLinkPreview
        profileSaveButton?.isEnabled = (postTextHasContent && isTextEdited() || hasMediaItems() || hasLinkPreview)
    }

    /**
     * Each add button dismisses the mention chooser before opening its picker dialog.
     * atMentionChooser is created later in onViewCreated, so clicks must come after that setup.
     */
    private fun setupAddMediaButtons() {
        addFromGallery.visibility = View.VISIBLE
        addFromGallery.setOnClickListener(ValidatedClickListener(View.OnClickListener {
            atMentionChooser!!.dismiss()
            openGalleryPicker()
        }))

        addFromCamera.visibility = View.VISIBLE
        addFromCamera.setOnClickListener(ValidatedClickListener(View.OnClickListener {
            atMentionChooser!!.dismiss()
            openCameraPicker()
        }))
    }

    /**
     * Derives three flags from the current account and selected group. The first is wall admin.
     * The second is being allowed to post to a postable wall as a group admin or artist. The third
     * is push permission, which is never offered on comment screens. The cogwheel shows if any
     * flag holds.
     */
    private fun setupCogwheel() {
        val account = accountRepository.currentAccount()

        val userAndWallAdmin: Boolean =
            account != null && group?.userRole == UserRole.ADMIN
        val isWallAricle: Boolean =
            account != null && (account.hasAdminGroup() ||
                account.role === RoleType.ARTIST) && group != null && group!!.isPostable


        val showPushOption = account != null && account.canPush
            && screenType != ScreenType.COMMENT

        if (userAndWallAdmin || showPushOption || isWallAricle) {
            cogwheelButton.visibility = View.VISIBLE
        } else {
            cogwheelButton.visibility = View.GONE
        }

        // The dialog is rebuilt with the current postOptions on every call, which is why the
        // group-selection result calls setupCogwheel again.
        postSettingsDialog = PostSettingsDialog.newInstance(postOptions, showPushOption, userAndWallAdmin, isWallAricle)
        postSettingsDialog!!.setListener(object : PostSettingsDialog.PostSettingsListener {
            // Options from the dialog replace postOptions as a whole. The group name is refreshed
            // because the wall may have changed.
            override fun onOptionsChanged(options: PostRequestOptionsDto) {
                postOptions = options
                updateGroupName()
            }
        })

        cogwheelButton.setOnClickListener { postSettingsDialog!!.show(childFragmentManager, PostSettingsDialog::class.java.simpleName) }
    }

    /**
     * The button shows only when GIF upload is enabled. A click needs a network connection first.
     * If media is already attached, a warning dialog asks for confirmation, and Giphy opens only
     * from its replace button.
     */
    private fun setupGifButton() {
        addGifButton.visibility = View.GONE
        if (appRepository.isGifUploadEnabled()) {
            addGifButton.visibility = View.VISIBLE
            addGifButton.setOnClickListener(ValidatedClickListener(View.OnClickListener {
                if (!network.isConnected()) {
                    ErrorPresenter(activity).showNetworkError()
                    return@OnClickListener
                }

                if (mediaAdapter.hasMedia()) {
                    val callback = View.OnClickListener {
                        openGiphy()
                    }

                    val okButton = DialogButton(getString(R.string.replace), callback)
                    val context = requireContext()
                    DialogHelper.showFragment(context, getString(R.string.warning), getString(R.string.warning_replace_post_media), actionButton = okButton)
                    return@OnClickListener
                }
                openGiphy()
            }))
        }
    }

    /**
     * Only accounts allowed to go live see the button. The broadcast screen is started through a
     * post on the edit text, so it runs on a later main-thread pass after the keyboard hide
     * request. postOptions must be non-null by then.
     */
    private fun setupGoLiveButton() {
        goLiveButton.visibility = View.GONE
        val account = accountRepository.currentAccount()
        if (account != null && account.canGoLive) {
            goLiveButton.visibility = View.VISIBLE
            goLiveButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    hideKeyboard()
                    postMessageText.post(object : Runnable {
                        override fun run() {
                            ArtistBroadcastActivity2.startFromFragment(postOptions!!.wall, this@PostOnWallFragment, liveStreamRepository)
                        }
                    })
                }
            })
        }
    }

    private fun setupImageContainer() {
        // Attached media is laid out as a single horizontal row.
        imageContainer.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)

        imageContainer.adapter = mediaAdapter
    }

    override fun onShown() {
        // The keyboard is requested each time the screen reports it is shown, so typing can start
        // straight away.
        showKeyboard()
    }

    /**
     * Runs updatePostButtons once to set the initial state, then installs the submit handler.
     */
    private fun setupPostButton() {
        updatePostButtons()

        postButton?.setOnClickListener {
            if (network.isConnected()) {
                // This check repeats the updatePostButtons condition, because setInputsEnabled and
                // onActivityResult can enable the button whatever the content is.
                if (postTextHasContent || hasMediaItems() || hasLinkPreview) {
                    setInputsEnabled(false)
                    val text = postMessageText.editableText.toString()
                    loader.visibility = View.VISIBLE
                    // Keeps a mediaType set by a picker result, and otherwise sends None rather
                    // than null.
                    postOptions!!.mediaType = postOptions!!.mediaType ?: PostRequestOptionsDto.MediaType.None

                    // Marks the screen as submitted, so finishOrNavigate may open the target wall.
                    shouldNavigateToWall = true

                    // Collecting the items inside the Callable means it runs on the io scheduler
                    // chosen below. Each adapter item becomes one UploadMediaFile by type; image
                    // items pass their PNG compression as a lambda, not as finished bytes.
                    val uploadFiles = Callable<List<UploadMediaFile>> {
                        val files = ArrayList<UploadMediaFile>()
                        for (item in mediaAdapter.items()) {
                            if (item is MediaItem.GifItem) {
                                files.add(UploadMediaFile.createGif(item.giphyId))
                            }
                            if (item is MediaItem.ImageItem) {
                                files.add(UploadMediaFile.createImage(item.uuid) { item.compressToPng() })
                            }
                            if (item is MediaItem.VideoItem) {
                                files.add(UploadMediaFile.createVideo(File(item.path)))
                            }
                            if (item is MediaItem.LiveStreamItem) {
                                files.add(UploadMediaFile.createLiveStream(item.streamId))
                            }
                        }
                        files
                    }

                    // The file list feeds into the observable from createPost. Each emission is a
                    // result holding either a BasicError or the created Post, and upload progress
                    // drives the progress bar.
                    val future = Single
                        .fromCallable(uploadFiles)

                        // now, we can create the post
                        .flatMapObservable { files: List<UploadMediaFile> ->
                            postsRepository.createPost(postOptions!!, text, postMentions, linkPreviewUrl(), files, object : UploadListener {
                                override fun onProgress(progress: Int) {
                                    progressBar.setProgress(progress)
                                }
                            }, group)
                        }

                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())

                        // publish the post!
                        .subscribe({ result ->
                            result.fold({ error -> showPostError(error) }) { postResponse ->
                                val contentType = contentTypeFor(postResponse, isMeme)
                                postTracker.trackCreatedContent(contentType)

                                localDataStorage.setEtag(postOptions!!.wall)
                                RxBus.post(PostCreatedEvent(postResponse.copy(
                                    group = this@PostOnWallFragment.group,
                                    publishedAt = DateTime.now(),
                                    text = text
                                ).also { it.span = postResponse.span }))
                                finishOrNavigate()
                            }
                        }, {
                            // This path handles a stream error, unlike a failed result, which goes
                            // to showPostError. It hides the loader, shows the generic message and
                            // unlocks the inputs.
                            loader.visibility = View.INVISIBLE
                            ErrorPresenter(activity).showErrorMessage(getString(R.string.error_posting))
                            setInputsEnabled(true)
                        })
                    // Tracked so onDestroyView can cancel an upload still in flight.
                    disposables.add(future)
                }
            } else {
                ErrorPresenter(activity).showNetworkError()
            }
        }
    }

    private fun addTextWatcher() {
        // Only afterTextChanged does work. It recomputes button state on every edit.
        postMessageText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(s: CharSequence,
                                       i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                updatePostButtons()
            }
        })
    }

    private fun setupPostSettings() {
        // groupKey must be non-null here. That holds when the arguments carry it or when one-feed
        // mode found a wall in onViewCreated.
        postOptions = PostRequestOptionsDto(groupKey!!, false, false, true, mediaType)

        // The current account must be present at this point.
        val hasAdditionalGroups = accountRepository.currentAccount()!!.groups.size > 1
        // Post Settings

        postSettingsButton.setOnClickListener {
            postOptions?.wall?.also { wallKey ->
                accountRepository.currentAccount()?.also { account ->
                    account.findGroup(wallKey)?.also { destinationGroup ->
                        ActivityNavigationHandler(requireActivity()).selectGroup(destinationGroup)
                    }
                }
            }
        }

        // With more than one group, the listener set just above is replaced by one that goes
        // through the home activity's navigation handler, so the activity must be that type. With
        // a single group the first listener stays and the arrow is hidden.
        if (hasAdditionalGroups) {
            groupArrow.visibility = View.VISIBLE
            postSettingsButton.setOnClickListener {
                postOptions?.wall?.also { wallKey ->
                    accountRepository.currentAccount()?.also { account ->
                        account.findGroup(wallKey)?.also { destinationGroup ->
                            (activity as BaseActionBarActivity).navigationHandler.selectGroup(destinationGroup)
                        }
                    }
                }
            }
        } else {
            groupArrow.visibility = View.GONE
        }

        // The destination picker is hidden for edits, and the update request sends
        // postOptions.wall as it was at setup or as last changed in the cogwheel dialog.
        if (actionType == ActionType.EDIT) {
            postSettingsButton.visibility = View.GONE
        } else {
            postSettingsButton.visibility = View.VISIBLE
        }
    }

    private fun setupEditButton() {
        // Sends the current text, the subscriber-only, sharing and wall fields of postOptions, and
        // the mention ids. A failed update only unlocks the inputs and shows no message. On
        // success a PostUpdatedEvent is posted when the response holds a post, then the screen
        // leaves.
        profileSaveButton?.setOnClickListener {

            val text = postMessageText.text.toString()
            val request = UpdatePostRequest(
                text, postOptions!!.subscriberOnly, postOptions!!.sharingDisabled,
                postOptions!!.wall,
                postMentions
            )

            shouldNavigateToWall = true

            setInputsEnabled(false)

            disposables.add(postsRepository
                .updatePost(postId.toString(), request, postTextColor)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { response ->
                    response.fold({
                        setInputsEnabled(true)
                    }) { updateResponse ->
                        updateResponse?.post?.also { RxBus.post(PostUpdatedEvent(it)) }
                        finishOrNavigate()
                    }
                })
        }
    }

    /**
     * The camera and gallery pickers share the "media_dialog" tag and the mediaPicker field.
     * onActivityResult reads that field's mediaFilePath for PICK_VIDEO and PICK_CAMERA, and
     * permission results are forwarded to it.
     */
    private fun openCameraPicker() {
        hideKeyboard()
        val transaction = requireActivity().supportFragmentManager.beginTransaction()

        mediaPicker = MediaPickerDialog.newInstance()
        val arguments = Bundle()
        // The boolean argument key chooses the picker mode; openGalleryPicker sets "pick_gallery"
        // instead.
        arguments.putBoolean("pick_camera", true)
        mediaPicker!!.setArguments(arguments)
        mediaPicker!!.show(transaction, "media_dialog")
    }

    private fun openGalleryPicker() {
        hideKeyboard()
        val transaction = requireActivity().supportFragmentManager.beginTransaction()

        mediaPicker = MediaPickerDialog.newInstance()
        val arguments = Bundle()
        arguments.putBoolean("pick_gallery", true)
        mediaPicker!!.setArguments(arguments)
        mediaPicker!!.show(transaction, "media_dialog")
    }

    /**
     * Shows a cancel dialog.
     */
    private fun showCancelDialog() {
        // A new post gets dialog text only, while an edit gets a title and text. "Yes" leaves
        // through finishOrNavigate. Since nothing was submitted, that pops the screen. "No" resets
        // the flags and stays.
        if (!cancelDialogShown) {
            cancelDialogShown = true
            var dialogTitle = ""
            var dialogText = ""
            if (postText == null) {
                dialogText = context?.resources?.getString(R.string.cancel_post_dialog_text) ?: dialogText
            } else {
                dialogTitle = context?.resources?.getString(R.string.cancel_post_edit_dialog_title) ?: dialogTitle
                dialogText = context?.resources?.getString(R.string.cancel_post_edit_dialog_text) ?: dialogText
            }

            val yesCallable = View.OnClickListener {
                cancelDialogShown = false
                finishOrNavigate()
            }
            val yesButton = DialogButton("Yes", yesCallable)

            val noCallable = View.OnClickListener {
                cancelDialogShown = false
                exitConfirmed = false
            }
            val noButton = DialogButton("No", noCallable)

            DialogHelper.showFragment(requireContext(), dialogTitle, dialogText, noButton, yesButton)
        }
    }

    private fun showKeyboard() {
        // Focus must be on the field before showSoftInput, and SHOW_FORCED asks for the keyboard
        // even without a user touch.
        postMessageText.requestFocus()
        (requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(postMessageText, InputMethodManager.SHOW_FORCED)
    }

    private fun openGiphy() {
        // The Giphy result returns through onActivityResult under the PICK_GIPHY ordinal.
        atMentionChooser!!.dismiss()
        startActivityForResult(Intent(activity, GiphyActivity::class.java), PickerRequestCode.PICK_GIPHY.ordinal)
    }

    /**
     * Null current text counts as "". Elvis binds tighter than !=, so the comparison is against
     * postText ?: "". For a new post, any non-empty text therefore counts as edited.
     */
    private fun isTextEdited(): Boolean {
        val text = if (postMessageText.text == null) "" else postMessageText.text.toString()
        return text != postText ?: ""
    }

    private fun updateGroupName() {
        // Needs an account and postOptions. The group field it sets is also read by setupCogwheel,
        // createPost and the PostCreatedEvent. If the wall is not found, group becomes null and
        // the label keeps its previous text.
        group = accountRepository.currentAccount()!!.findGroup(postOptions!!.wall)
        if (group != null) {
            groupName.text = group!!.name
        }

    }

    private fun updateHashtagsAndSubmit() {
        // Gives the chooser the shared mention list and postId. Hashtag suggestions are added only
        // when the app enables them.
        atMentionChooser!!.showMentions(postMentions, postId)
        if (appRepository.areHashtagsEnabled) {
            atMentionChooser!!.showHashtags(postMentions, postId)
        }
        // This test uses the raw text, so whitespace enables the button here. The next
        // updatePostButtons call applies the trimmed rule instead.
        postButton?.isEnabled = postMessageText.text.toString().isNotEmpty()
    }

    /**
     * Navigates to the wall.
     */
    private fun navigateToWall() {
        // Set before navigating, so any back press that follows is not intercepted.
        exitConfirmed = true
        ActivityNavigationHandler(requireActivity()).navigateToGroup(postOptions!!.wall)
    }

    private fun setInputsEnabled(enabled: Boolean) {
        // Used to lock the screen while a request runs and to unlock it after a failure. The
        // add-media buttons are enabled without checking the five-item cap.
        postButton?.isEnabled = enabled
        profileSaveButton?.isEnabled = enabled
        addFromCamera.isEnabled = enabled
        addFromGallery.isEnabled = enabled

        postMessageText.isEnabled = enabled
    }

    /**
     * Depending on the context, we just finish the activity or start another activity.
     */
    fun finishOrNavigate() {
        val exitNotNavigateToWall = !oneFeed && groupKey == postOptions?.wall
        if (exitNotNavigateToWall || !shouldNavigateToWall) {
            exitConfirmed = true
            val activity = activity
            activity?.onBackPressed()

        } else {
            navigateToWall()
        }
    }

    fun linkPreviewUrl(): String? {
        // Returns whatever the preview loader reports as the canonical URL, or null, and that
        // value is sent with createPost.
        return previewCardLoader.getCanonicalUrl()
    }

    /**
     * Only RESULT_OK is handled. The image row is shown for every successful result, including
     * group selection. After the branch, the code refreshes the buttons, copies mediaType into
     * postOptions and forces the post button on. An exception in any step is printed, and the
     * remaining steps are skipped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            try {
                imageContainer.visibility = View.VISIBLE
                when (PickerRequestCode.fromCode(requestCode)) {
                    PickerRequestCode.SELECT_GROUP -> {
                        val selectedGroup = data?.extras?.getParcelable<Group>("GROUP")
                        // A returned group with no key changes nothing. Otherwise the wall, the
                        // label and the cogwheel flags are all refreshed for the new group.
                        selectedGroup?.key?.let { key ->
                            postOptions?.wall = key
                            updateGroupName()
                            setupCogwheel()
                        }
                    }
                    PickerRequestCode.PICK_GIPHY -> {
                        val gifResult = data?.getParcelableExtra<GifResult>("GIPHY_PARCELABLE")
                        val image = gifResult?.image
                        if (image != null) {
                            mediaAdapter.addItem(MediaItem.GifItem(gifResult.id, image))
                        }
                    }
                    PickerRequestCode.PICK_MEDIA -> {
                        val uri = context?.getCachedUri(data!!.data?.toString())
                        val clipData = data?.clipData
                        // A single pick comes as the data URI when clipData is absent or empty.
                        // Multi-select comes through clipData.
                        if (uri != null && (clipData == null || clipData.itemCount < 1)) {
                            mediaAdapter.addItem(MediaItem.ImageItem(requireActivity(), uri.toString()))
                        } else if (clipData != null) {
                            // The count only warns. For example, with 3 items held and 4 selected,
                            // 7 > 5 shows the error, then the loop adds 2 items and stops at 5.
                            if ((if (mediaAdapter.hasMedia()) mediaAdapter.mediaCount() else 0) + clipData.itemCount > 5) {
                                ErrorPresenter(requireActivity())
                                    .showErrorMessage(getString(R.string.error_posting_too_many_assets))
                            }
                            for (i in 0 until clipData.itemCount) {
                                if (mediaAdapter.mediaCount() == 5) {
                                    break
                                }
                                val item = clipData.getItemAt(i)
                                mediaAdapter.addItem(MediaItem.ImageItem(requireActivity(), item.uri.toString()))
                            }
                        }
                    }
                    PickerRequestCode.PICK_VIDEO -> {
                        // The recorded file path is read from the picker dialog. The item is added
                        // only if validateType accepts it.
                        val path = mediaPicker!!.mediaFilePath
                        val videoItem = MediaItem.VideoItem(activity as Context, path, "file://$path")
                        if (videoItem.validateType()) {
                            mediaAdapter.addItem(videoItem)
                        }
                    }
                    PickerRequestCode.PICK_MEDIA_VIDEO -> {
                        // Gallery videos mark the post as Video before the type check, so
                        // mediaType is set even when the item is rejected.
                        mediaType = PostRequestOptionsDto.MediaType.Video
                        val uri = context?.getCachedUri(data!!.data?.toString())
                        val videoItem = MediaItem.VideoItem(activity as Context, null, uri.toString())
                        if (videoItem.validateType()) {
                            mediaAdapter.addItem(videoItem)
                        }
                    }
                    PickerRequestCode.PICK_CAMERA -> {
                        val path = mediaPicker!!.mediaFilePath
                        mediaAdapter.addItem(MediaItem.ImageItem(activity as Context, "file://$path"))
                    }
                    PickerRequestCode.STREAM_REQUEST -> {
                        // A returned stream id becomes a live-stream media item and marks the post
                        // as Video.
                        mediaType = PostRequestOptionsDto.MediaType.Video
                        val streamId = data?.getStringExtra(ArtistBroadcastActivity2.STREAM_ID_EXTRA)
                        if (streamId != null) {
                            mediaAdapter.addItem(MediaItem.LiveStreamItem(streamId))
                        }
                    }
                    else -> {
                    }
                }
                updateAddMediaButtons()
                updatePostButtons()
                postOptions!!.mediaType = mediaType
                postButton?.isEnabled = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before anything else, so the lateinit services exist by onViewCreated.
        Injector.of(this).component().inject(this)
        val arguments = arguments
        // Each key is optional and leaves its field at the default when absent. The keys match
        // those written by createArgs.
        if (arguments != null) {
            if (arguments.containsKey("postId")) {
                postId = arguments.getLong("postId")
            }
            if (arguments.containsKey("screenType")) {
                screenType = arguments.getSerializable("screenType") as ScreenType
            }
            if (arguments.containsKey("actionType")) {
                actionType = arguments.getSerializable("actionType") as ActionType
            }
            if (arguments.containsKey("groupKey")) {
                groupKey = arguments.getString("groupKey")
            }
            if (arguments.containsKey("postText")) {
                postText = arguments.getString("postText")
            }
            if (arguments.containsKey("live_Stream_id")) {
                liveStreamId = arguments.getString("live_Stream_id")
            }
            if (arguments.containsKey("post_mentions")) {
                arguments.getLongArray("post_mentions")?.let {
                    postMentions.addAll(it.asList())
                }
            }
            // A missing "oneFeed" key reads as false.
            oneFeed = arguments.containsKey("oneFeed") && arguments.getBoolean("oneFeed")
        }
        postTextColor = themeOfFragment(this).color("post_text")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping these references means a picker or settings dialog is not reused after
        // destruction.
        mediaPicker = null
        postSettingsDialog = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels in-flight create and update requests when the view goes, so their callbacks do
        // not touch destroyed views.
        disposables.clear()
        disposables = io.reactivex.disposables.CompositeDisposable()
    }

    override fun onPause() {
        super.onPause()
        // Preview subscriptions are cleared on pause and restored by observeCardLoaded in
        // onResume.
        previewCardLoader.clearSubscriptions()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        PermissionHelper().onRequestPermissionsResult(mediaPicker, requireActivity(), requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the group label and button state, then starts an account fetch whose result is
        // ignored here.
        updateGroupName()
        previewCardLoader.observeCardLoaded(true)
        updatePostButtons()
        accountRepository.fetchAccount().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(io.reactivex.functions.Consumer { })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The monitor backs the keyboard check in handleBackPress. The listener attached here does
        // nothing.
        keyboardMonitor = KeyboardVisibilityMonitor(view)
        keyboardMonitor!!.attachListener { }
        if (activity is BaseActionBarActivity) {
            (activity as BaseActionBarActivity).onPostScreenOpened()
        }
        val account = accountRepository.currentAccount()
        // One-feed mode prefers the last wall posted to (the etag) and falls back to the first
        // wall group, before setupPostSettings builds postOptions from groupKey.
        if (oneFeed) {
            if (localDataStorage.etag != null) {
                groupKey = localDataStorage.etag
            } else if (account != null && !account.wallGroups.isEmpty()) {
                groupKey = account.wallGroups[0].key
            }
        }
        // This order matters: postOptions must exist before updateGroupName, setupCogwheel and the
        // go-live button use it. The account must be non-null for the avatar load.
        setupImageContainer()
        addTextWatcher()
        setupAddMediaButtons()
        setupPostButton()
        setupEditButton()
        ImageLoader.loadImage(account!!.avatar, pic, account.id.toLong(), 400f)
        setupPostSettings()
        updateGroupName()
        setupCogwheel()
        setupGifButton()
        setupGoLiveButton()
        atMentionChooser = DefaultAtMentionChooserFactory().create(
            activity as Context,
            viewContainer,
            requireActivity().supportFragmentManager,
            postMessageText
        )
        // Editing a post hides the media actions, preloads the original text and puts the cursor
        // at the end. Only non-edit screens watch the text for link previews.
        if (actionType == ActionType.EDIT && screenType == ScreenType.POST) {
            bottomActionWrap.visibility = View.GONE
            postMessageText.setText(postText)
            postMessageText.setSelection(postText!!.length)
        } else {
            previewCardLoader.container = linkPreview
            previewCardLoader.watchEditText(postMessageText)
        }
        updateHashtagsAndSubmit()
        mediaAdapter.setStartPadding(imageContainer.paddingLeft)
        // Closing the preview card changes hasLinkPreview, so button state is recomputed.
        previewCardLoader.dismissSubject.subscribe(Action1<Boolean> { updatePostButtons() })
        // A stream id from the arguments is preloaded as media, and the post is marked as Video.
        if (liveStreamId != null) {
            mediaAdapter.addItem(MediaItem.LiveStreamItem(liveStreamId!!))
            imageContainer.visibility = View.VISIBLE
            updateAddMediaButtons()
            updatePostButtons()
            postOptions?.mediaType = PostRequestOptionsDto.MediaType.Video
        }
    }

    /**
     * Show an error when post failes publication.
     */
    fun showPostError(error: BasicError) {
        // Error code 500 gets the server-error message and any other code the generic one. Both
        // paths hide the loader and unlock the inputs.
        loader.visibility = View.INVISIBLE
        if (error.errorCode == 500) {
            ErrorPresenter(activity).showErrorMessage(getString(R.string.server_error_try_again_later))
        } else {
            ErrorPresenter(activity).showErrorMessage(getString(R.string.error_posting))
        }
        setInputsEnabled(true)
    }

    fun hideKeyboard() {
        (requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(postMessageText.windowToken, 0)
    }

    /**
     * Checks run in priority order: meme, then GIF, video and image. A post holding both a GIF and
     * an image reports GIF.
     */
    fun contentTypeFor(post: Post, isMeme: Boolean): PostTracker.CreatedContentType {
        if (isMeme) {
            return PostTracker.CreatedContentType.Meme
        } else if (post.hasGif()) {
            return PostTracker.CreatedContentType.GIF
        } else if (post.hasVideo()) {
            return PostTracker.CreatedContentType.Video
        } else if (post.hasImage()) {
            return PostTracker.CreatedContentType.Photo
        } else {
            return PostTracker.CreatedContentType.None
        }
    }

    /**
     * POST versus COMMENT affects the action bar title, the edit layout and whether push is
     * offered.
     */
    enum class ScreenType {
        POST, COMMENT
    }

    /**
     * EDIT hides the destination picker, and together with POST switches to the edit layout.
     */
    enum class ActionType {
        CREATE, EDIT
    }

    /**
     * Wraps a click listener and forwards clicks to it.
     */
    inner class ValidatedClickListener(
        private val listener: View.OnClickListener
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            listener.onClick(v)
        }
    }
    companion object Companion {

        /**
         * fileExistsAt wraps the path in a File and delegates here.
         */
        fun fileExists(file: File): Boolean {
            return file.exists()
        }

        fun fileExistsAt(filePath: String): Boolean {
            return fileExists(File(filePath))
        }

        /**
         * Whether [path] names a video file that a post can carry, by its extension.
         */
        fun isValidType(path: String): Boolean =
            path.substringAfterLast('.', "").lowercase(Locale.ROOT) in setOf("mp4", "m4v", "mov", "3gp", "webm", "mkv")

        fun resolveFilePath(fallbackPath: String?, uriString: String?, context: Context): String? {
            val uri = Uri.parse(uriString)

            return if (uri.toString().toLowerCase(Locale.getDefault())
                    .contains("providers.media.document")) {

                val docId = DocumentsContract.getDocumentId(uri)
                // For a document id like "video:42", index 1 gives "42".
                val id = docId.split(":")
                    .toTypedArray()[1]
                val column = "_data"
                val projection = arrayOf(column)
                val cursor = context.contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "_id=?", arrayOf(id), null)
                // A null cursor gives null, and an empty cursor also gives null after closing.
                if (null != cursor) {
                    val columnIndex = cursor.getColumnIndex(projection[0])
                    val firstPath = if (cursor.moveToFirst()) cursor.getString(columnIndex) else null
                    cursor.close()
                    firstPath
                } else {
                    null
                }
            } else if (uri.toString().toLowerCase(Locale.getDefault())
                    .contains("content")) {
                ContentUtils.getFilePathFromUri(context, uri)
            } else if (uri.toString().toLowerCase(Locale.getDefault())
                    .contains("file://")) {
                uri.path
            } else {
                fallbackPath
            }
        }

        fun createArgs(
            groupKey: String?,
            screenType: ScreenType?,
            actionType: ActionType?,
            postId: Long,
            postText: String?,
            oneFeed: Boolean,
            revealX: Int,
            revealY: Int,
            liveStreamId: String?,
            postMentions: List<Long>?
        ): Bundle {
            // Keys written here are the ones onCreate reads. Each null argument is left out, so
            // its field keeps the default there.
            val args = Bundle()

            if (groupKey != null) {
                args.putString("groupKey", groupKey)
            }

            if (screenType != null) {
                args.putSerializable("screenType", screenType)
            }

            if (actionType != null) {
                args.putSerializable("actionType", actionType)
            }

            // A negative postId is not written, so onCreate keeps 0.
            if (postId >= 0) {
                args.putLong("postId", postId)
            }

            if (postText != null) {
                args.putString("postText", postText)
            }

            if (postMentions != null) {
                args.putLongArray("post_mentions", postMentions.toLongArray())
            }

            // The reveal coordinates are merged in using the base fragment's own argument keys.
            args.putAll(CircularRevealFragment.createArgs(revealX, revealY))


            // Always written, so onCreate reads an explicit value.
            args.putBoolean("oneFeed", oneFeed)

            if (liveStreamId != null) {
                args.putString("live_Stream_id", liveStreamId)
            }
            return args
        }
    }
}
