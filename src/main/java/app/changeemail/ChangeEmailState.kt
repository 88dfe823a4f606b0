/*
 * Dialog states that the reducer produces and that the fragment renders.
 */
package app.changeemail

sealed class ChangeEmailState {

  class Validated(val enabled: Boolean,
                  val errorMessage: String? = null) : ChangeEmailState()
  class Submitted(val email: String) : ChangeEmailState()

  class Error(val message: String): ChangeEmailState()
}
