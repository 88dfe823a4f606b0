/*
 * Exposes the user's email preferences to observers through LiveData. fetchDigestEmailStatus
 * checks the app feature flag first: if it is off, it posts false to all three flags; if it is on,
 * it marks notifications enabled and fills globalOptIn and digestEmail from the account service.
 * loadMailingList posts the fetched list, and updateDigestPreferences sends the two choices back.
 * The first branch of each result.fold is empty, so when it is taken the LiveData keeps its
 * previous value.
 */
package app.changeemail

import account.auth.AccountService2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import uk.co.valroro.disciple.core.repository.account.model.entity.MailingItem
import uk.co.valroro.disciple.core.repository.app.AppRepository

class DigestEmailViewModel(
        private val accountRepository: AccountService2,
        private val appRepository: AppRepository
) : ViewModel() {

    val mailingList: MutableLiveData<List<MailingItem>> = MutableLiveData()

    private val disposables = CompositeDisposable()

    val globalOptIn = MutableLiveData<Boolean>()
    val digestEmail = MutableLiveData<Boolean>()
    val emailNotificationEnabled = MutableLiveData<Boolean>()

    fun fetchDigestEmailStatus() {
        // With the feature off, the account service is never called and all three flags read false
        // together.
        if (appRepository.appFeatures().isEmailNotificationEnabled().not()) {
            globalOptIn.postValue(false)
            digestEmail.postValue(false)
            emailNotificationEnabled.postValue(false)
        } else {
            // The enabled flag is posted before the status request returns, so globalOptIn and
            // digestEmail keep their older values until the response arrives.
            emailNotificationEnabled.postValue(true)
            accountRepository.getDigestEmailStatus()
                    .subscribe(Consumer { result ->
                        result.fold({ }, { response ->
                            globalOptIn.postValue(response.marketingPreferences.globalOptIn)
                            digestEmail.postValue(response.marketingPreferences.digestEmail)
                        })
                    })
        }
    }

    fun loadMailingList() {
        disposables.add(accountRepository.getMailingList()
                .subscribe(Consumer { result ->
                    result.fold({}, { list ->
                        mailingList.postValue(list)
                    })
                }))
    }

    fun updateDigestPreferences(globalOptIn: Boolean, digestEmail: Boolean) {
        // The two nulls and the false are passed as they stand; only the last two arguments carry
        // the caller's choices.
        accountRepository.updateMarketingPreferences(
                null,
                null,
                false,
                globalOptIn,
                digestEmail
        ).subscribe(IgnoreResultConsumer)
    }

    /**
     * Discards whatever the update emits, so the update's outcome changes no state in this
     * ViewModel.
     */
    private object IgnoreResultConsumer : Consumer<Any?> {
        override fun accept(result: Any?) = Unit
    }
}
