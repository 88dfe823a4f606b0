/*
 * Exposes one widget, which is both a View and a Bindable, to the recycler as its view and,
 * through an unchecked cast, as a Bindable of Identifiable.
 */
package app.wall.comments

import android.view.View
import app.account.mapping.Identifiable
import app.scope.Bindable
import ui.recycler.WrapItem

class WidgetViewHolder<VM : Identifiable, V>(val widget: V) : WrapItem
        where V : View, V : Bindable<VM> {

    override val view: View
        get() = widget

    override val bindable: Bindable<Identifiable>
        get() = widget as Bindable<Identifiable>
}
