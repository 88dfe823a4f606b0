/*
 * Exposes the views of activity_register_user as Activity extension properties. Each read calls
 * Activity.findViewById again, which searches the window's whole hierarchy. The !! throws
 * NullPointerException when the id is not in the content view, as happens before setContentView
 * runs.
 */
package kotlinx.android.synthetic.main.activity_register_user

import android.app.Activity
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import uk.co.valroro.gifting4women.R

/**
 * The views of layout activity_register_user, looked up in an activity (the accessors the synthetic
 * import gave).
 */
val Activity.login_register_title: TextView get() = findViewById<TextView>(R.id.login_register_title)!!
val Activity.facebook_register_button_text: TextView get() = findViewById<TextView>(R.id.facebook_register_button_text)!!
val Activity.google_register_text: TextView get() = findViewById<TextView>(R.id.google_register_text)!!
/**
 * Typed as plain EditText, so these fields can be passed directly to the EditText-based checks in
 * FieldValidators.
 */
val Activity.reg_email: EditText get() = findViewById<EditText>(R.id.reg_email)!!
val Activity.reg_password: EditText get() = findViewById<EditText>(R.id.reg_password)!!
val Activity.password_sub_text: TextView get() = findViewById<TextView>(R.id.password_sub_text)!!
val Activity.sign_up_p_sign_up_button: TextView get() = findViewById<TextView>(R.id.sign_up_p_sign_up_button)!!
val Activity.sign_up_p_log_in_button: TextView get() = findViewById<TextView>(R.id.sign_up_p_log_in_button)!!
val Activity.progress_bar_container: RelativeLayout get() = findViewById<RelativeLayout>(R.id.progress_bar_container)!!
val Activity.password_text_input: TextInputLayout get() = findViewById<TextInputLayout>(R.id.password_text_input)!!
