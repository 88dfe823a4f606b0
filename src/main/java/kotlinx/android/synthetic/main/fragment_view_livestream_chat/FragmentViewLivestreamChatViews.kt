package kotlinx.android.synthetic.main.fragment_view_livestream_chat

import androidx.fragment.app.Fragment
import uk.co.valroro.domain.input.MessageInputWidget
import uk.co.valroro.gifting4women.R

/**
 * The views of layout fragment_view_livestream_chat, looked up in a fragment's view (the accessors
 * the synthetic import gave).
 */
val Fragment.msg_input: MessageInputWidget get() = requireView().findViewById<MessageInputWidget>(R.id.msg_input)!!
