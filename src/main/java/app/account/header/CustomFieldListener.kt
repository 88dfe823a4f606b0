/*
 * Receives a clicked custom field value and the model it came from.
 */
package app.account.header

interface CustomFieldListener {
    fun onFieldClicked(viewModel: CustomFieldsViewModel, linkValue: String)
}
