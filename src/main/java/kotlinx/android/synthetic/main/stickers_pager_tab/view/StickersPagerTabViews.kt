/*
 * Searches only the receiver view's own subtree, so it must be called on the inflated tab view; a
 * missing id throws through the !!.
 */
package kotlinx.android.synthetic.main.stickers_pager_tab.view

import android.view.View
import android.widget.ImageView
import uk.co.valroro.gifting4women.R

/**
 * The views of layout stickers_pager_tab, looked up in the view it was inflated into (the
 * accessors the synthetic import gave).
 */
val View.tab_icon: ImageView get() = findViewById<ImageView>(R.id.tab_icon)!!
val View.premium_indicator: ImageView get() = findViewById<ImageView>(R.id.premium_indicator)!!
