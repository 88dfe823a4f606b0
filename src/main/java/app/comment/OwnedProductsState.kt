/*
 * Holds the owned-products lookup as empty, loading, or loaded with its products.
 */
package app.comment

import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto

sealed class OwnedProductsState {
    object Empty: OwnedProductsState()
    object Loading: OwnedProductsState()
    class Loaded(val products: OwnedProductsDto): OwnedProductsState()
}
