/*
 * Extension properties for the message input bar's text field, send button, its container and send
 * progress bar, found by id in the receiver on each read; a missing id throws through !!.
 */
package kotlinx.android.synthetic.main.widget_message_input.view

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import uk.co.valroro.gifting4women.R

/**
 * The views of layout widget_message_input, looked up in the view it was inflated into (the
 * accessors the synthetic import gave).
 */
val View.fm_chat_content: EditText get() = findViewById<EditText>(R.id.fm_chat_content)!!
val View.btn_send_container: FrameLayout get() = findViewById<FrameLayout>(R.id.btn_send_container)!!
val View.btn_send: ImageView get() = findViewById<ImageView>(R.id.btn_send)!!
val View.progress_bar_send: ProgressBar get() = findViewById<ProgressBar>(R.id.progress_bar_send)!!
