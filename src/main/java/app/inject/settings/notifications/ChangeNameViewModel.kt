/*
 * Holds the change-name dialog's state as LiveData and the server's refusals on a subject.
 * changeUsername disables save, sends the trimmed name, and maps the answer to a state on the main
 * thread. An accepted name also starts an account fetch. All requests go into one
 * CompositeDisposable, which is cleared with the view model.
 */
package app.inject.settings.notifications

import android.app.Application
import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import account.auth.AccountService2
import app.client.core.data.source.repository.settings.SettingsRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import uk.co.valroro.disciple.core.service.settings.dto.ChangeDisplayNameRequestDto

/**
 * Sends a new display name. The server's refusals (name taken, changes locked) come as a
 * (title, message) pair on [messages]; a failed request ends in [ChangeNameState.Failed]; an
 * accepted name ends in [ChangeNameState.Saved] and the cached account is fetched again.
 */
class ChangeNameViewModel(
    private val context: Application,
    private val settingsRepository: SettingsRepository,
    private val accountRepository: AccountService2
) : ViewModel() {

    private val state = MutableLiveData<ChangeNameState>(ChangeNameState.Validated(false))
    /**
     * A PublishSubject, so a refusal published while nobody observes is lost.
     */
    private val messages = PublishSubject.create<Pair<String, String>>()
    private val disposables = CompositeDisposable()

    fun state(): LiveData<ChangeNameState> = state

    fun messages(): Observable<Pair<String, String>> = messages

    fun validationResources(): Resources = context.resources

    fun changeUsername(name: String?) {
        // A null name sends nothing; otherwise surrounding spaces are removed, so "  Ann " is sent
        // as "Ann".
        val newName = name?.trim() ?: return
        // Save stays off while the request is out, so one tap sends one request.
        state.value = ChangeNameState.Validated(false)
        disposables.add(settingsRepository.changeDisplayName(ChangeDisplayNameRequestDto(newName))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                result.fold(
                    ifLeft = { error -> state.value = ChangeNameState.Failed(error.errorMessage) },
                    ifRight = { response ->
                        val refusal = response.error
                        if (refusal != null) {
                            messages.onNext(refusal)
                            // A refused name turns save back on so the member can try another.
                            state.value = ChangeNameState.Validated(true)
                        } else {
                            // The fetch's result and any error are ignored, and the Saved state
                            // does not wait for it.
                            disposables.add(accountRepository.fetchAccount().subscribe({ }, { }))
                            state.value = ChangeNameState.Saved(newName)
                        }
                    })
            })
    }

    override fun onCleared() {
        // Pending requests are dropped, so no callback writes to state after the view model is
        // gone.
        disposables.clear()
    }
}
