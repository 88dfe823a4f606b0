/*
 * Builds ImageViewActivity straight from an intent that carries the extras from
 * createArgumentsForUrls. It checks that the ViewPager has one page per address and starts on the
 * given index. Three addresses and index 1 give a count of 3 and current item 1.
 */
package uk.co.valroro.domain.image

import android.content.Intent
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import uk.co.valroro.gifting4women.R

/** The image viewer pages the addresses it is given and opens on the asked one. */
@RunWith(RobolectricTestRunner::class)
class ImageViewActivityTest {

    @Test
    fun opensTheListOnTheGivenImage() {
        val urls = arrayListOf("http://127.0.0.1:9/a.png", "http://127.0.0.1:9/b.png", "http://127.0.0.1:9/c.png")
        val intent = Intent(RuntimeEnvironment.getApplication(), ImageViewActivity::class.java)
            .putExtras(ImageViewActivity.createArgumentsForUrls(urls, 1, true))

        // setup() takes the activity through create, start and resume, so the pager exists before
        // it is read.
        val activity = Robolectric.buildActivity(ImageViewActivity::class.java, intent).setup().get()

        val pager = activity.findViewById<ViewPager>(R.id.image_pager)!!
        assertEquals(3, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
    }
}
