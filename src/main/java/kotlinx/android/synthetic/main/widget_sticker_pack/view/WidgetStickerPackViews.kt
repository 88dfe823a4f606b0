package kotlinx.android.synthetic.main.widget_sticker_pack.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import uk.co.valroro.gifting4women.R

/**
 * The views of layout widget_sticker_pack, looked up in the view it was inflated into (the
 * accessors the synthetic import gave).
 */
val View.sticker_dialog_gridview: RecyclerView get() = findViewById<RecyclerView>(R.id.sticker_dialog_gridview)!!
