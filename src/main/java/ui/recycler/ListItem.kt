/*
 * Wraps an Identifiable model; DiffListAdapter binds it and matches on its id.
 */
package ui.recycler

import app.account.mapping.Identifiable

interface ListItem {
    val model: Identifiable
}
