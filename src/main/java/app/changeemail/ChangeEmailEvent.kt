/*
 * Events that the view model feeds to its reducer: a validation result, a success or a failure.
 */
package app.changeemail

sealed class ChangeEmailEvent {

  class Validated(val valid: Boolean,
                  val errorMessage: String?) : ChangeEmailEvent()

  class Submitted(val email: String) : ChangeEmailEvent()

  class Failed(val error: String) : ChangeEmailEvent()
}
