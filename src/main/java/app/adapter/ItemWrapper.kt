/*
 * Wraps an Identifiable item, or no item, as one Identifiable for list use.
 */
package app.adapter

import app.account.mapping.Identifiable

data class ItemWrapper<T : Identifiable>(val item: T? = null): Identifiable {
    /**
     * With no item the id falls back to "HEADER_ID", so every empty wrapper shares that one id.
     */
    override val id: String get() = item?.id ?: "HEADER_ID"
}
