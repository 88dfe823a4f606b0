/*
 * A singleton observer that passes each mailing-item list it receives, possibly null, to a private
 * handler.
 */
package uk.co.valroro.domain.settings.email

import androidx.lifecycle.Observer
import uk.co.valroro.disciple.core.repository.account.model.entity.MailingItem

object MailingItemsObserver : Observer<List<MailingItem>> {
    override fun onChanged(t: List<MailingItem>?) {
        onMailingItemsChanged(t)
    }

    private fun onMailingItemsChanged(t: List<MailingItem>?) {

    }
}
