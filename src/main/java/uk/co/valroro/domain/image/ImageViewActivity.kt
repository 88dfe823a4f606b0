/*
 * Pages through a list of image addresses from the intent, starting at the given index. When the
 * caller asks for it, a save menu item downloads the page in view into the public Pictures folder
 * through the system DownloadManager. The companion builders write the three extras that onCreate
 * and the menu code read back.
 */
package uk.co.valroro.domain.image

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import app.ui.imagepager.ImagePagerAdapter
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2
import uk.co.valroro.gifting4women.R

/**
 * The full-screen image viewer that ActivityNavigationHandler opens: one image (its largest
 * version) or a list of image addresses, paged from the given index. With the save item shown, the
 * page in view is saved to the device's pictures through the download manager.
 */
class ImageViewActivity : AppCompatActivity() {

    /**
     * Read once in onCreate. The save action indexes it with the pager's current position.
     */
    private lateinit var urls: ArrayList<String>
    private lateinit var pager: ViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_view)
        // A missing extra gives an empty list, so the pager has no pages and save does nothing.
        urls = intent.getStringArrayListExtra(KEY_URLS) ?: ArrayList()
        val adapter = ImagePagerAdapter(this, null)
        adapter.setImages(false, urls)
        pager = findViewById(R.id.image_pager)!!
        pager.adapter = adapter
        // Set after the adapter is attached, so the requested page can be selected.
        pager.currentItem = intent.getIntExtra(KEY_INDEX, 0)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu item appears only when the caller set the show-save flag.
        if (intent.getBooleanExtra(KEY_SHOW_SAVE, false)) menuInflater.inflate(R.menu.image_view, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any other item, or an empty list, goes to the default handling.
        if (item.itemId != R.id.save_image || urls.isEmpty()) return super.onOptionsItemSelected(item)
        // The page in view picks which address to download.
        val uri = Uri.parse(urls[pager.currentItem])
        val request = DownloadManager.Request(uri)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, uri.lastPathSegment ?: "image")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        (getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
        return true
    }

    companion object {
        private const val KEY_URLS = "IMAGE_URLS"
        private const val KEY_INDEX = "IMAGE_INDEX"
        private const val KEY_SHOW_SAVE = "SHOW_SAVE"

        /** The largest version of the image, alone. */
        fun createArgumentsForImage(image: ImageVersions2): Bundle =
            createArgumentsForUrls(ArrayList(listOfNotNull(image.images?.lastOrNull()?.url)), 0, false)

        fun createArgumentsForUrls(urls: ArrayList<String>, index: Int, showSaveMenuItem: Boolean): Bundle = Bundle().apply {
            putStringArrayList(KEY_URLS, urls)
            putInt(KEY_INDEX, index)
            putBoolean(KEY_SHOW_SAVE, showSaveMenuItem)
        }
    }
}
