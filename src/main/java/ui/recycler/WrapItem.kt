/*
 * Pairs a row's root view with the Bindable that BindingViewHolder binds.
 */
package ui.recycler

import android.view.View
import app.account.mapping.Identifiable
import app.scope.Bindable

interface WrapItem {
    val view: View
    val bindable: Bindable<Identifiable>
}
