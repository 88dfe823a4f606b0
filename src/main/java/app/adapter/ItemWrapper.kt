package app.adapter

import app.account.mapping.Identifiable

/**
 * A null item stands for the header row, so every header wrapper shares the one fixed id
 * "HEADER_ID".
 */
data class ItemWrapper<T : Identifiable>(val item: T? = null): Identifiable {
    override fun getId(): String = item?.id ?: "HEADER_ID"
}
