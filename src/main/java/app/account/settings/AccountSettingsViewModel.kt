/*
 * Holds the state of the account settings screen. Each method starts one AccountService call,
 * subscribes to it, and posts the outcome into one of the MutableLiveData fields that observers
 * read. Results are folded with the error branch first and the success branch second, and some
 * error branches are dropped through the Ignore objects. The LiveData fields are the only shared
 * state, and calls can come in any order.
 */
package app.account.settings

import app.bus.Event
import account.auth.AccountService2 as AccountService
import com.google.gson.JsonObject
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import org.joda.time.DateTime
import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.disciple.core.kernel.model.entity.CustomUserField
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.account.model.entity.MailingItem

class AccountSettingsViewModel(private val accountRepository: AccountService) : ViewModel() {

    val updateSuccess = MutableLiveData<Boolean>()
    val updateError = MutableLiveData<BasicError>()
    val customFields = MutableLiveData<List<CustomUserField>>()
    val mailingItems = MutableLiveData<List<MailingItem>>()
    val confirmationResult = MutableLiveData<Event<Boolean>>()
    val account = MutableLiveData<Account>()
    val saveSuccess = MutableLiveData<Boolean>()

    /**
     * Passes the ids to checkUsernames and drops whatever result comes back.
     */
    fun unsubscribeMailingLists(ids: List<String>) {
        accountRepository.checkUsernames(ids).subscribe(IgnoreResultConsumer)
    }

    /**
     * A failure posts false to saveSuccess, while a success posts the returned Account to account,
     * so observers of a finished save watch account.
     */
    fun updateProfile(bornAt: DateTime?, sex: String?, location: String?, facebookToken: String?, displayName: String?, email: String?, onboardingCompleted: Boolean) {
        accountRepository.registerWithDetails(bornAt, sex, location, facebookToken, displayName, email, onboardingCompleted).subscribe { result ->
            result.fold({   saveSuccess.postValue(false) }, {  account.postValue(it) })
        }
    }

    fun updateCustomFields(params: JsonObject) {
        accountRepository.updateCustomUserValues(params).subscribe { result ->
            result.fold({ e -> updateError.postValue(e) }, { updateSuccess.postValue(true) })
        }
    }

    /**
     * Posts a new Event(true) on each emission from isVerified, whatever the emitted value is.
     */
    fun sendConfirmation() {
        accountRepository.isVerified().subscribe { _ ->
            confirmationResult.postValue(Event(true))
        }
    }

    fun loadMailingList() {
        accountRepository.getMailingList().subscribe { result ->
            result.fold(IgnoreMailingLoadError, { mailingItems.postValue(it) })
        }
    }

    fun loadCustomFields() {
        accountRepository.getCustomUserFields().subscribe { result ->
            result.fold(IgnoreCustomFieldsLoadError, { customFields.postValue(it) })
        }
    }

}
