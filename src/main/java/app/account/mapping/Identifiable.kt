/*
 * Requires only a String id; EndlessListAdapter compares these ids in findItemById and updateItem.
 */
package app.account.mapping

/**
 * A list model with a stable id, which adapters use to tell items apart. WithEntityId is this
 * interface under another name: its callers import it as `Identifiable as WithEntityId`.
 */
interface Identifiable {
    val id: String
}
