/*
 * Extension properties that search the receiver for each account-header view by id on every read.
 * A missing id throws through !!, and a view whose class differs from the declared type throws a
 * ClassCastException where the property is read.
 */
package kotlinx.android.synthetic.main.widget_account_header_fields.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import uk.co.valroro.gifting4women.R

/**
 * The views of layout widget_account_header_fields, looked up in a view (the accessors the
 * synthetic import gave).
 */
val View.info_layout: LinearLayout get() = findViewById<LinearLayout>(R.id.info_layout)!!
val View.edit_layout: LinearLayout get() = findViewById<LinearLayout>(R.id.edit_layout)!!
val View.custom_data_container: LinearLayout get() = findViewById<LinearLayout>(R.id.custom_data_container)!!
val View.custom_data_container_collapse: LinearLayout get() = findViewById<LinearLayout>(R.id.custom_data_container_collapse)!!
val View.social_icons_container: LinearLayout get() = findViewById<LinearLayout>(R.id.social_icons_container)!!
val View.see_more: ImageView get() = findViewById<ImageView>(R.id.see_more)!!
