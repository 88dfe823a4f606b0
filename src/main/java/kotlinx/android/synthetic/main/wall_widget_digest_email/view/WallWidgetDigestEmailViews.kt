/*
 * Extension properties that find each view of the digest-email layout by id inside the receiver,
 * searching again on every read instead of caching. The !! makes a read throw when the receiver
 * holds no view with that id.
 */
package kotlinx.android.synthetic.main.wall_widget_digest_email.view

import android.view.View
import android.widget.TextView
import uk.co.valroro.gifting4women.R

/**
 * The views of layout wall_widget_digest_email, looked up in the view that inflated it (the
 * accessors the synthetic import gave).
 */
val View.email_three_dots: View get() = findViewById<View>(R.id.email_three_dots)!!
val View.btn_digest_not_now: View get() = findViewById<View>(R.id.btn_digest_not_now)!!
val View.btn_digest_opt_in: View get() = findViewById<View>(R.id.btn_digest_opt_in)!!
val View.title: TextView get() = findViewById<TextView>(R.id.title)!!
val View.message: TextView get() = findViewById<TextView>(R.id.message)!!
val View.buttons_layout: View get() = findViewById<View>(R.id.buttons_layout)!!
