/*
 * Watches an EditText for words ended by a typed space, asks the repository to preview each word
 * as a link, and renders the resulting card into a container. Callers must set context,
 * previewCardRepository2 and container before use. watchEditText feeds loadPreview, which only
 * shows a loader and starts the request, while observeCardLoaded receives the cards and inflates
 * the preview view. previewResponse is shared by the card callback, inflatePreviewView,
 * getCanonicalUrl and dismiss, and every subscription goes into disposables so that
 * clearSubscriptions can end them.
 */
package app.mediaplayer.notify

import android.content.Context
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.resources.result.Result
import app.image.glide.ImageLoader
import app.image.glide.ImageScaleType
import io.reactivex.functions.Consumer
import rx.subjects.PublishSubject
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.precard.CardPreviewResponse
import uk.co.valroro.disciple.core.repository.precard.PreviewCardRepository2
import uk.co.valroro.gifting4women.R

class LinkPreviewController {
    private val tag = LinkPreviewController::class.java.name
    lateinit var context : Context
    lateinit var previewCardRepository2 : PreviewCardRepository2
    var container : ViewGroup? = null
    private var disposables = io.reactivex.disposables.CompositeDisposable()
    var previewResponse : CardPreviewResponse? = null
    /**
     * Emits true each time dismiss runs.
     */
    val dismissSubject = PublishSubject.create<Boolean>()

    fun createLoadingView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.link_preview_loader, null, false)
        return view
    }

    private fun inflatePreviewView(large: Boolean): View {
        val res = if (large) R.layout.link_preview_view_large else R.layout.link_preview_view
        val view = LayoutInflater.from(context).inflate(res, null, false)

        // Get Views from inflated view
        val titleView = view.findViewById<TextView>(R.id.title)!!
        val background = view.findViewById<View>(R.id.background)!!
        val urlView = view.findViewById<TextView>(R.id.url)!!
        val closeBtn = view.findViewById<ImageView>(R.id.btn_close)!!
        val imageView = view.findViewById<ImageView>(R.id.image_preview)!!

        val title = previewResponse!!.externalLink?.ogMetadata?.title

        titleView.setText(title)

        val url = previewResponse!!.externalLink?.ogMetadata?.url ?: previewResponse?.externalLink?.canonicalUrl

        val uri = Uri.parse(url)

        urlView.setText(uri.getHost())

        val imgUrl = previewResponse!!.externalLink?.ogMetadata?.imageUrl

        // Only a non-null empty URL hides the image; a null URL still goes through the loader.
        if (imgUrl != null && imgUrl.length == 0) {
            imageView.visibility = View.GONE
        } else {
            imageView.visibility = View.VISIBLE
            ImageLoader.instance.loadUrlWithDisplayType(imgUrl, imageView, ImageScaleType.PLAIN)
        }

        closeBtn.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                this@LinkPreviewController.dismiss()
            }
        })

        // Clips the preview's content to the outline of the background view.
        background.setClipToOutline(true)

        return view
    }

    fun getCanonicalUrl() : String? {
        return previewResponse?.externalLink?.canonicalUrl
    }

    fun dismiss() {
        // Throws NullPointerException if container was never set; the true emission lets observers
        // react to the preview being closed.
        container!!.removeAllViews()
        previewResponse = null
        dismissSubject.onNext(true)
    }

    private fun loadPreview(url : String) {

        var repository = previewCardRepository2

        // When subscribeToChannel returns null, nothing happens: no loader is shown and no request
        // starts.
        val collectUrl = repository.subscribeToChannel(url)

        if (collectUrl != null) {
            if (container != null) {
                container!!.removeAllViews()
                val loadingView = createLoadingView()
                container!!.addView(loadingView)
            }

            // The consumer only logs the outcome; the preview view is built in observeCardLoaded.
            val disposable = repository.getLinkPreview(collectUrl).subscribe(object : Consumer<Result<BasicError, String>> {
                override fun accept(t: Result<BasicError, String>) {
                    if (t.isLeft()) {
                        Log.e(tag, "preview loading error")
                    } else {
                        Log.e(tag, "preview loaded")
                    }
                }
            })
            disposables.add(disposable)
        }
    }

    fun watchEditText(editText: EditText) {

        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length == 0) {
                    return;
                }
                // This is the last inserted character. On a deletion count is 0, so this points
                // just before the cut, and it is clamped to 0 at the start of the text.
                var index = start + count - 1
                if (index < 0) {
                    index = 0
                }

                // A typed space ends a word. The candidate runs from the last space in the
                // earlier text up to this one, so "see x.com " yields " x.com".
                if (s[index] == ' ') {
                    val previousText = s.toString().substring(0, index)
                    var indexSpace = previousText.lastIndexOf(" ")
                    if (indexSpace < 0) {
                        indexSpace = 0
                    }
                    // If no earlier space exists, the candidate starts at 0, so "x.com " yields
                    // "x.com".
                    val preOSpace = s.toString().substring(indexSpace, index)

                    var start = 0
                    var end = preOSpace.length - 1

                    // Mode 0 moves start past leading characters at or below a space, and the
                    // first other character switches to mode 1, which moves end back past trailing
                    // ones. For " x.com", start stops at 1 and end stays at 5, giving "x.com". An
                    // all-blank candidate such as " " ends with start past end, so an empty string
                    // is loaded.
                    var mode = 0
                    while (start <= end) {
                        var comp: Int = mode
                        if (mode == 0) {
                            comp = start
                        } else {
                            comp = end
                        }

                        val checkWhitespace = preOSpace[comp] <= ' '

                        if (mode == 0) {
                            if (checkWhitespace == false) {
                                mode = 1
                            } else {
                                start++
                            }
                        } else {
                            // end always respects mode
                            if (checkWhitespace == false) {
                                break
                            } else {
                                end--
                            }
                        }
                    }
                    val aOrTag = preOSpace.subSequence(start, end + 1)
                    val strTag = aOrTag.toString();

                    loadPreview(strTag)
                }
            }
        })
    }

    fun observeCardLoaded(large : Boolean) {
        val monitor = previewCardRepository2.onCardLoaded()

        val callback = object : Consumer<CardPreviewResponse> {
            override fun accept(t: CardPreviewResponse?) {
                // A null card, or one without an externalLink, clears the container and shows a
                // red error snackbar anchored to it; container must be non-null here.
                if (t?.externalLink == null) {
                    container!!.removeAllViews()
                    val errorPresenter = ErrorPresenter(container)
                    errorPresenter.showErrorMessage("Couldn’t fetch information about the URL")

                } else {
                    // Must be stored before inflatePreviewView, which reads it through a
                    // double-bang.
                    previewResponse = t

                    if (container != null) {
                        container?.removeAllViews()
                        val view = inflatePreviewView(large)
                        container?.addView(view)
                    }
                }
            }
        }

        // The repository stream is subscribed on the io scheduler and delivered on the main
        // thread, where views may be changed; each call adds another subscription.
        val disposable = monitor
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback)

        disposables.add(disposable)
    }

    fun clearSubscriptions() {
        disposables.clear()
        disposables = io.reactivex.disposables.CompositeDisposable()
        previewCardRepository2.unsubscribe()
    }
}
