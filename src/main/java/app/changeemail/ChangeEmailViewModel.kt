/*
 * Keeps the dialog's state in LiveData and moves it only through reduce, which turns each event
 * and the current state into the next state. Input edits become Validated events, and server
 * responses become Submitted or Failed events. submitEmail keeps its request in disposables so the
 * fragment can cancel it. Results are observed on the main thread because setValue is only allowed
 * there. On success, the new email is also written into the cached account.
 */
package app.changeemail

import android.app.Application
import android.text.Editable
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import account.auth.AccountService2
import app.client.core.data.source.repository.settings.SettingsRepository
import uk.co.valroro.disciple.core.service.settings.dto.ChangeDisplayEmailRequestDto as UpdateEmailRequest
import app.mobile.main.validation.EmailValidator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import uk.co.valroro.gifting4women.R

class ChangeEmailViewModel(
  private val context: Application,
  private val accountRepository: AccountService2,
  private val settingsRepository: SettingsRepository
) : ViewModel() {

  /**
   * Starts as Validated(false), so reduce's !! always finds a value and submit begins disabled.
   */
  private var stateLiveData = MutableLiveData<ChangeEmailState>()
  val state: MutableLiveData<ChangeEmailState>
    get() = stateLiveData

  private var disposables = CompositeDisposable()

  fun initDisposables() {
    disposables = CompositeDisposable()
  }

  /**
   * clear disposes every held subscription, which cancels a pending update.
   */
  fun disposeSubscriptions() {
    disposables.clear()
    disposables = CompositeDisposable()
  }

  /**
   * The address being replaced; input equal to it keeps submit disabled.
   */
  var email: String? = null

  init {
    stateLiveData.setValue(ChangeEmailState.Validated(false))
  }

  fun onEmailChanged(text: Editable?) {
    // A null Editable becomes the text "null" here. If the user types the same address as email,
    // result is true and isSameEmail is true, so the event is Validated(false, null).
    val result = EmailValidator.isValidEmail(text.toString())
    val errorMessage = when {
                         result -> null
                         else -> context.getString(R.string.error_message_validate_email)
                       }
    val isSameEmail = text.toString() == email

    reduce(event = ChangeEmailEvent.Validated(valid = result && !isSameEmail, errorMessage = errorMessage))
  }

  fun submitEmail(emailFromInput: String) {
    // Left results fail with the server's message. A Right that needs confirmation is also
    // reported as Failed, carrying an info string, so the UI shows a toast and re-enables submit.
    // Any other Right completes the change.
    disposables.add(settingsRepository.updateEmail(UpdateEmailRequest(emailFromInput))
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe { result -> result.fold(
        ifLeft = { error -> reduce(event = ChangeEmailEvent.Failed(error = error.errorMessage)) },
        ifRight = { response ->
          if (response.isConfirmationRequired()) {
            val confirmationInfoMessageResponse = context.getString(R.string.change_email_requires_confirmation)
            reduce(
              event = ChangeEmailEvent.Failed(error = confirmationInfoMessageResponse)
            )
          } else {
            // If no account is cached, only the state changes.
            val account = accountRepository.getAccount2()
            account?.email = emailFromInput
            reduce(event = ChangeEmailEvent.Submitted(email = emailFromInput))
          }
        }
      ) })
  }

  private fun reduce(event: ChangeEmailEvent) {
    // Submitted is terminal; the Validated and Error states both map Validated to Validated,
    // Submitted to Submitted and Failed to Error.
    when (val state = stateLiveData.getValue()!!) {
      is ChangeEmailState.Validated -> reduceValidated(state = state, event = event)
      is ChangeEmailState.Error -> reduceError(state = state, event = event)
      // Once submitted, further events leave the state unchanged
      is ChangeEmailState.Submitted -> state
    }.apply { stateLiveData.setValue(this) }
  }

  private fun reduceValidated(state: ChangeEmailState.Validated, event: ChangeEmailEvent): ChangeEmailState {
    return when (event) {
      is ChangeEmailEvent.Validated -> ChangeEmailState.Validated(event.valid, event.errorMessage)
      is ChangeEmailEvent.Submitted -> ChangeEmailState.Submitted(event.email)
      is ChangeEmailEvent.Failed -> ChangeEmailState.Error(event.error)
    }
  }

  private fun reduceError(state: ChangeEmailState.Error, event: ChangeEmailEvent): ChangeEmailState {
    return when (event) {
      is ChangeEmailEvent.Validated -> ChangeEmailState.Validated(event.valid, event.errorMessage)
      is ChangeEmailEvent.Submitted -> ChangeEmailState.Submitted(event.email)
      is ChangeEmailEvent.Failed -> ChangeEmailState.Error(event.error)
    }
  }
}
