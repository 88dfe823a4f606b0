package ui.recycler

import app.account.mapping.Identifiable

/**
 * A row whose model id is what DiffListAdapter.indexOfId matches.
 */
interface ListItem {
    fun getModel(): Identifiable
}
