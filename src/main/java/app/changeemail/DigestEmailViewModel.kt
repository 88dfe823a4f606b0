package app.changeemail

import account.auth.AccountService2
import f.q.c0
import f.q.u_2
import l.c.n.a
import l.c.p.d
import uk.co.valroro.disciple.core.repository.account.model.entity.MailingItem
import uk.co.valroro.disciple.core.repository.app.AppRepository

class DigestEmailViewModel(
        private val accountRepository: AccountService2,
        private val appRepository: AppRepository
) : c0() {

    val mailingList: u_2<List<MailingItem>> = u_2()

    private val disposables = a()

    val globalOptIn = u_2<Boolean>()
    val digestEmail = u_2<Boolean>()
    val emailNotificationEnabled = u_2<Boolean>()

    fun fetchDigestEmailStatus() {
        // When the app feature is off, all three flags are pushed as false and the account service
        // is never queried.
        if (appRepository.appFeatures().isEmailNotificationEnabled().not()) {
            globalOptIn.l(false)
            digestEmail.l(false)
            emailNotificationEnabled.l(false)
        } else {
            emailNotificationEnabled.l(true)
            // The subscription is not added to disposables, so clearing the model does not cancel
            // it; a failed result leaves both flags unset.
            accountRepository.getDigestEmailStatus()
                    .P(d { result ->
                        result.fold({ }, { response ->
                            globalOptIn.l(response.marketingPreferences.globalOptIn)
                            digestEmail.l(response.marketingPreferences.digestEmail)
                        })
                    })
        }
    }

    /**
     * Only a successful result reaches mailingList; on failure it keeps its previous value.
     */
    fun loadMailingList() {
        disposables.b(accountRepository.getMailingList()
                .P(d { result ->
                    result.fold({}, { list ->
                        mailingList.l(list)
                    })
                }))
    }

    /**
     * Fire-and-forget: the result, success or failure, is dropped, so observers are not refreshed
     * after saving.
     */
    fun updateDigestPreferences(globalOptIn: Boolean, digestEmail: Boolean) {
        accountRepository.updateMarketingPreferences(
                null,
                null,
                false,
                globalOptIn,
                digestEmail
        ).P(IgnoreResultConsumer)
    }

    /**
     * Accepts and discards any emitted value.
     */
    private object IgnoreResultConsumer : d<Any?> {
        override fun accept(result: Any?) = Unit
    }
}
