/*
 * A serializable owned product, identified only by its name.
 */
package uk.co.valroro.disciple.core.service.subscription.dto

import java.io.Serializable

data class OwnedProductDto(val name: String) : Serializable
