/*
 * A product the account owns, read by its snake_case JSON key.
 */
package uk.co.valroro.disciple.core.repository.startup.model

@Suppress("PropertyName")
data class StartupOwnedProduct(val product_name: String)
