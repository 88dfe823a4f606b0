package app.comment

import account.auth.AccountService2
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import app.comment.ui.GifListener
import app.comments.loader.CreateCommentRequest
import app.comments.model.CommentsRepository
import app.inapp.event.InAppEvent
import app.inapp.event.InAppEventBus
import app.mention.view.AtMentionChooser
import app.mention.view.DefaultAtMentionChooserFactory
import app.message.MessagePresenter
import app.resources.core.service.upload.UploadListener
import app.resources.result.Result
import app.sticker.pack.StickerPackStore
import app.stickers2.StickerPackSource
import app.subscription.SubscriptionRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import posts.cache.PostCache
import sticker.pack.widget.StickerPackListener
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.giphy.model.GifResult
import uk.co.valroro.disciple.core.repository.posts.model.value.UploadMediaFile
import uk.co.valroro.disciple.core.repository.posts.model.value.UploadMediaFileType
import uk.co.valroro.disciple.core.repository.precard.PreviewCardRepository2
import uk.co.valroro.disciple.core.service.subscription.BillingService
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto
import uk.co.valroro.model.AssetType
import uk.co.valroro.theme.widget.text.DEditTextSelectable
import uk.co.valroro.widgets.sticker.pack.StickerPackData
import uk.co.valroro.widgets.sticker.single.StickerData
import java.io.File
import app.subscription.BillingService as BillingRepository

/**
 * The state of the comment input under a post (written from its callers, CommentsViewModel,
 * AddCommentsFragment and CommentInputWidget): the text, the comment being replied to or edited,
 * one picked media file or gif; sending creates the comment (or edits it) through the comments
 * repository, with the upload progress published on the in-app event bus. The mention chooser
 * watches the text field (a picked member joins the comment's mentions), and the sticker panel's
 * packs send a tapped sticker as a comment.
 */
class CommentInputWidgetVM(
    val assetType: AssetType,
    val context: Context,
    val stickersRepository: StickerPackSource,
    private val commentsRepositoryV2: CommentsRepository,
    val appRepository: AppRepository,
    private val postId: Long,
    val subscriptionRepository: SubscriptionRepository,
    val accountRepository: AccountService2,
    val billingService: BillingService,
    val billingRepository: BillingRepository,
    val previewCardRepository: PreviewCardRepository2,
    private val messagePipe: MessagePresenter,
    private val inAppEventBus: InAppEventBus,
    val getPostsV2Cache: PostCache
) : GifListener {

    /** The comment a reply goes under, or the comment being edited. */
    data class Target(val parentId: String?, val commentId: String, val editing: Boolean, val authorName: String? = null)

    val text = MutableLiveData<CharSequence>("")
    val target = MutableLiveData<Target?>(null)
    val sendEnabled = MutableLiveData(false)
    val sending = MutableLiveData(false)
    /** A picked media path, gif id or camera output path; null when nothing is attached. */
    val attachment = MutableLiveData<Pair<UploadMediaFileType, String>?>(null)

    /** Emits the post id when an edit was sent, so the list refreshes. */
    val deleteCommentSubject: PublishSubject<Long> = PublishSubject.create()
    /** Emits the edited comment's post id when an edit is sent or cancelled. */
    private val editResetSubject: PublishSubject<Long> = PublishSubject.create()

    /** The members mentioned: the replied-to author and each one picked from the mention chooser. */
    private val mentions = mutableListOf<Long>()
    private var mentionChooser: AtMentionChooser? = null
    private var mediaFilePath: String? = null
    private var paused = false
    private var input: DEditTextSelectable? = null
    private val requests = CompositeDisposable()

    /** The sticker panel's packs: a sticker tapped in a pack that one may use is sent at once as a comment; a tap in a locked pack opens the pack's details dialog (its purchase flow). */
    val stickerPacks = StickerPackStore(context, stickersRepository, billingRepository, object : StickerPackListener {
        override fun onStickerClick(stickerPackData: StickerPackData, sticker: StickerData) {
            // A sticker is no edit: while editing, the tap is ignored and the edit stays.
            if (isEditing) return
            send(sticker.id)
        }
        override fun onPackClick(stickerPackData: StickerPackData) {
            (context as? FragmentActivity)?.let { StickerPackDetailsDialog.newInstance(stickerPackData).show(it.supportFragmentManager, "sticker_pack_details") }
        }
    })

    fun loadStickerPacks() = stickerPacks.loadOwnedProducts(OwnedProductsDto())

    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            text.value = editable?.toString() ?: ""
            updateSendEnabled()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    val isEditing: Boolean get() = target.value?.editing == true

    fun resetEditEvent(): PublishSubject<Long> = editResetSubject

    fun startEdit(parentId: String?, commentId: String, data: CharSequence?, mentions: List<Long>) {
        this.mentions.clear()
        this.mentions.addAll(mentions)
        target.value = Target(parentId, commentId, true)
        setText(data ?: "")
    }

    fun startReply(parentId: String?, commentId: Long, authorId: Long, authorName: String) {
        mentions.clear()
        mentions.add(authorId)
        target.value = Target(parentId, commentId.toString(), false, authorName)
        updateSendEnabled()
    }

    /** Closes the reply bar; the replied-to author is mentioned no more. */
    fun cancelReply() {
        target.value = null
        mentions.clear()
    }

    fun cancelEdit() {
        if (isEditing) {
            target.value = null
            mentions.clear()
            setText("")
            editResetSubject.onNext(postId)
        }
    }

    private fun setText(value: CharSequence) {
        text.value = value
        input?.let { if (it.text.toString() != value.toString()) it.setText(value) }
        updateSendEnabled()
    }

    /** Sending needs text or an attachment, and no send in flight; editing needs text. */
    fun updateSendEnabled() {
        val hasText = text.value?.toString()?.isNotBlank() == true
        val canSend = if (isEditing) hasText else hasText || attachment.value != null
        sendEnabled.value = canSend && sending.value != true && !paused
    }

    fun attachMentionWatcher(context: FragmentActivity, rootView: View, fragmentManager: FragmentManager, input: DEditTextSelectable) {
        releaseMentionWatcher()
        this.input = input
        input.addTextChangedListener(textWatcher)
        mentionChooser = DefaultAtMentionChooserFactory().create(context, rootView, fragmentManager, input).also { it.showMentions(mentions, postId) }
    }

    fun releaseMentionWatcher() {
        input?.removeTextChangedListener(textWatcher)
        input = null
        mentionChooser?.dismiss()
        mentionChooser = null
    }

    fun setMediaFilePath(path: String) {
        mediaFilePath = path
    }

    fun pause() {
        paused = true
        updateSendEnabled()
    }

    fun resume() {
        paused = false
        updateSendEnabled()
    }

    /** Sends the text and attachment, or with [stickerId] that sticker (with the text, when there is some). */
    fun send(stickerId: String? = null) {
        val content = text.value?.toString()?.trim() ?: ""
        val current = target.value
        if (current != null && current.editing) {
            commentsRepositoryV2.editComment(current.commentId, content)
            deleteCommentSubject.onNext(postId)
            target.value = null
            mentions.clear()
            setText("")
            editResetSubject.onNext(postId)
            return
        }
        val media = attachment.value
        val request = CreateCommentRequest(content = content, mentions = mentions.toList(), stickerId = stickerId)
        val files = mutableListOf<UploadMediaFile>()
        when (media?.first) {
            UploadMediaFileType.GIF -> request.gif_ids = listOf(media.second)
            UploadMediaFileType.IMAGE, UploadMediaFileType.VIDEO -> {
                request.mediaType = media.first.name.lowercase()
                files.add(UploadMediaFile(media.first, File(media.second), File(media.second).name, { null }, null, null))
            }
            else -> {}
        }
        val single = commentsRepositoryV2.createComment(
            postId.toString(), null, current?.commentId, request, files,
            object : UploadListener {
                override fun onProgress(progress: Int) {
                    inAppEventBus.publish(InAppEvent.CommentUploadProgress(progress < 100, progress))
                }
            }) ?: return
        sending.value = true
        updateSendEnabled()
        requests.add(single
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                sending.value = false
                updateSendEnabled()
            }
            .subscribe({ result ->
                when (result) {
                    is Result.Failure -> messagePipe.onBasicError(result.error)
                    else -> {
                        target.value = null
                        mentions.clear()
                        attachment.value = null
                        setText("")
                    }
                }
            }, messagePipe::onThrowable))
    }

    // GifListener: the activity results routed by ActivityResultDispatcher.
    override fun onQueryChanged(text: String) = attach(UploadMediaFileType.IMAGE, text)

    override fun onGifPicked(text: String) = attach(UploadMediaFileType.VIDEO, text)

    override fun onGifSelected(gif: GifResult) = attach(UploadMediaFileType.GIF, gif.id)

    /** A photo was taken into the file set by setMediaFilePath. */
    override fun onDismiss() {
        mediaFilePath?.let { if (File(it).exists()) attach(UploadMediaFileType.IMAGE, it) }
    }

    /** A video was recorded into the file set by setMediaFilePath. */
    override fun onClose() {
        mediaFilePath?.let { attach(UploadMediaFileType.VIDEO, it) }
    }

    private fun attach(type: UploadMediaFileType, value: String) {
        if (value.isEmpty()) return
        attachment.value = type to value
        updateSendEnabled()
    }

    fun removeAttachment() {
        attachment.value = null
        updateSendEnabled()
    }

    fun clear() {
        requests.clear()
        releaseMentionWatcher()
    }
}
