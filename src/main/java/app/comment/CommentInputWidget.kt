/*
 * Binds the comment input's views to one CommentInputWidgetVM. attachToViewModel registers three
 * observers that keep the send button, the reply/edit bar and the attachment preview in step with
 * the model's LiveData, and clicks call straight back into the model. Only one model is bound at a
 * time, because attaching first unsubscribes the previous one. The GIF button works only once
 * resume has handed over a fragment. pause and resume are forwarded to the model, whose paused
 * flag keeps send disabled while the screen is paused.
 */
package app.comment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.media.picker.PickerRequestCode
import app.sticker.pack.StickerPageListWidget
import uk.co.valroro.domain.giphy.GiphyActivity
import uk.co.valroro.gifting4women.R
import uk.co.valroro.theme.widget.text.DEditTextSelectable

/**
 * The comment input under a post (add_comment_input_widget): the text field, the reply/edit bar
 * with its cancel button, the attached media, the GIF button (when the configuration allows GIFs: it starts
 * the GIF picker from the screen, whose result goes to the model), the sticker button that opens and closes the
 * sticker packs (loaded on first opening) and the send button, driven by a CommentInputWidgetVM.
 */
class CommentInputWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Null before attachToViewModel and after unsubscribe; the click handlers use vm?. so taps in
     * that time do nothing.
     */
    private var vm: CommentInputWidgetVM? = null
    private val input: DEditTextSelectable
    private val send: View
    private val targetBar: View
    private val targetText: TextView
    private val attachmentView: ImageView
    private val gif: View
    /**
     * Set only by resume, so until then a tap on the GIF button starts nothing; the picker's
     * result returns through this fragment under the request code PICK_GIPHY.ordinal.
     */
    private var screen: Fragment? = null
    private val stickers: StickerPageListWidget

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.widget_comment_input, this, true)
        input = findViewById(R.id.add_comment_comment_text)!!
        send = findViewById(R.id.add_comment_send)!!
        targetBar = findViewById(R.id.add_comment_target_bar)!!
        targetText = findViewById(R.id.add_comment_target_text)!!
        attachmentView = findViewById(R.id.add_comment_media_image)!!
        // Stays disabled until the model's sendEnabled first reports true, so nothing can be sent
        // before a model is bound.
        send.isEnabled = false
        send.setOnClickListener { vm?.send() }
        findViewById<View>(R.id.add_comment_target_cancel)!!.setOnClickListener { cancelTarget() }
        attachmentView.setOnClickListener { vm?.removeAttachment() }
        gif = findViewById(R.id.add_comment_gif)!!
        gif.setOnClickListener { screen?.startActivityForResult(Intent(context, GiphyActivity::class.java), PickerRequestCode.PICK_GIPHY.ordinal) }
        stickers = findViewById(R.id.add_comment_stickers)!!
        findViewById<View>(R.id.add_comment_sticker)!!.setOnClickListener {
            // Packs are requested only when opening the panel and only while its state value is
            // still null, so reopening after a load shows what was loaded without a new request.
            if (stickers.visibility == View.VISIBLE) stickers.visibility = View.GONE
            else {
                if (stickers.vm?.getState()?.value == null) vm?.loadStickerPacks()
                stickers.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The observers are fields so that unsubscribe can remove the same instances that
     * attachToViewModel registered; it == true also turns a null value into disabled.
     */
    private val sendEnabledObserver = Observer<Boolean> { send.isEnabled = it == true }

    private val targetObserver = Observer<CommentInputWidgetVM.Target?> { target ->
        targetBar.visibility = if (target == null) View.GONE else View.VISIBLE
        // An editing target ignores authorName; a reply whose authorName is null still shows the
        // replying text, with an empty name.
        targetText.text = when {
            target == null -> ""
            target.editing -> context.getString(R.string.add_comment_editing)
            else -> context.getString(R.string.add_comment_replying_to, target.authorName ?: "")
        }
    }

    /**
     * Only visibility follows the model: the pair's type and path are not read here, and a tap on
     * the image clears the attachment through removeAttachment.
     */
    private val attachmentObserver = Observer<Pair<*, String>?> { media ->
        attachmentView.visibility = if (media == null) View.GONE else View.VISIBLE
    }

    fun attachToViewModel(owner: LifecycleOwner, vm: CommentInputWidgetVM) {
        // Unsubscribing detaches the observers from any earlier model and also nulls vm, which is
        // why the new model is assigned only after this call.
        unsubscribe()
        this.vm = vm
        // Read once per attach, so a change to the GIF setting shows only on the next attach.
        gif.visibility = if (vm.appRepository.isGifUploadEnabled()) View.VISIBLE else View.GONE
        stickers.bind(owner, vm.stickerPacks)
        vm.sendEnabled.observe(owner, sendEnabledObserver)
        vm.target.observe(owner, targetObserver)
        vm.attachment.observe(owner, attachmentObserver)
    }

    fun unsubscribe() {
        stickers.unsubscribe()
        // With no model bound there are no observers to remove; the sticker panel is unbound
        // either way.
        vm?.let {
            it.sendEnabled.removeObserver(sendEnabledObserver)
            it.target.removeObserver(targetObserver)
            it.attachment.removeObserver(attachmentObserver)
        }
        vm = null
    }

    private fun cancelTarget() {
        val current = vm ?: return
        // One cancel button serves both bars: cancelEdit also empties the text and emits the edit
        // reset, while cancelReply only drops the target and the mentions.
        if (current.isEditing) current.cancelEdit() else current.cancelReply()
    }

    fun cancelEdit() {
        vm?.cancelEdit()
    }

    /**
     * False when no model is bound.
     */
    fun isEditing(): Boolean = vm?.isEditing == true

    /** A reply bar is closed by back; an edit is left to the screen, which asks first. */
    fun handleBackPressed(): Boolean {
        // Without a model, back is not consumed and the caller's default handling runs.
        val current = vm ?: return false
        if (current.target.value != null && !current.isEditing) {
            current.cancelReply()
            return true
        }
        return false
    }

    fun pause() {
        // Focus is dropped before the model pauses; the model's pause sets its paused flag and
        // recomputes sendEnabled, which turns send off.
        input.clearFocus()
        vm?.pause()
    }

    fun resume(activity: Activity, fragment: Fragment) {
        // The fragment is stored for the GIF button before the model resumes, and the model then
        // re-enables send if its text or attachment allow it.
        screen = fragment
        vm?.resume()
    }
}
