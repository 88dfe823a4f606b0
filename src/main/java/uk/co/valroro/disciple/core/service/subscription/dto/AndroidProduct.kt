/*
 * One Android product id, which defaults to an empty string.
 */
package uk.co.valroro.disciple.core.service.subscription.dto

data class AndroidProduct(val productId: String = "")
