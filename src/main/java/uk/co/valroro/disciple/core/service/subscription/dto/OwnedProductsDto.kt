/*
 * Serializable collection of owned products that answers name lookups and prints its names with a
 * count.
 */
package uk.co.valroro.disciple.core.service.subscription.dto

import java.io.Serializable

data class OwnedProductsDto(private var products: MutableList<OwnedProductDto> = ArrayList()) : Serializable {

     fun contains(productName: String): Boolean {
        // Exact, case-sensitive match; an empty list returns false.
        return products.any { it.name == productName }
    }

     override fun toString(): String {
        return "OwnedProducts(${products.joinToString(",") { it.name }}) - count : ${products.size}"
    }
}
