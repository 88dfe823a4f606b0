/*
 * Placeholder model whose id defaults to the fixed MAIN_ID string.
 */
package app.emptystate

import app.account.mapping.Identifiable

class EmptyVm(override val id: String = MAIN_ID) : Identifiable {
    companion object {
        const val MAIN_ID = "EMPTY_VM"
    }
}
