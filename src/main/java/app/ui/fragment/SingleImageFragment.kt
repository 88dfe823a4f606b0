/*
 * Shows one image full screen from a URL passed in the arguments, with a progress indicator until
 * the bitmap arrives. newInstance stores the URL under "url". onViewCreated shows the progress
 * view, then loadImage reads the URL back and hands it to ImageLoader with a Glide listener that
 * swaps the progress view for the bitmap. The action bar's toolbar and the bottom navigation are
 * both turned off.
 */
package app.ui.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.actionbar.ActionBarSettings
import app.image.glide.ImageLoader
import app.image.glide.ImageScaleType
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import uk.co.valroro.gifting4women.R

/**
 * Full screen image viewer fragment.
 */
class SingleImageFragment : BaseFragment() {

    companion object {
        fun newInstance(url: CharSequence?): BaseFragment {
            val fragment = SingleImageFragment()
            val args = Bundle()
            args.putCharSequence("url", url)
            fragment.arguments = args

            return fragment
        }
    }

    override val actionBarConfig: ActionBarSettings
        get() {
            return ActionBarSettings.initStandard(false).apply {
                toolBarEnabled = false
            }
        }

    private fun loadImage(image: ImageView, progress: View) {
        // Stored as a CharSequence but read as a String; the !! requires a URL, so
        // newInstance(null) fails here.
        val url = requireArguments().getString("url")!!
        ImageLoader.instance.loadWithPlaceholderDrawable(
            url,
            image,
            ImageScaleType.PLAIN, null,
            object : RequestListener<Bitmap> {
                override fun onResourceReady(
                    resource: Bitmap?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // INVISIBLE hides the spinner but keeps its space in the layout.
                    progress.visibility = View.INVISIBLE
                    image.setImageBitmap(resource!!)
                    // Returning true tells Glide the listener handled the result, so Glide does
                    // not set the resource on the target itself; the bitmap is set by hand on the
                    // line above.
                    return true
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide run the target's own failure handling; the
                    // progress view stays visible.
                    return false
                }
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_single_image_viewer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val image = view.findViewById<View>(R.id.image) as ImageView
        val progress = view.findViewById<View>(R.id.image_loading_progressbar)!!
        progress.visibility = View.VISIBLE

        loadImage(image, progress)
    }

    override val bottomNavVisibility: Int
        get() = View.GONE
}
