/*
 * Wraps a view that is both View and Widget, exposing it by cast as a widget of any WithEntityId
 * model.
 */
package app.wall.feed

import android.view.View
import ui.recycler.WrapItem
import app.account.mapping.Identifiable as WithEntityId
import app.scope.Bindable as Widget

class WidgetViewHolder<VM : WithEntityId, out V>(override val view: V) : WrapItem where V : View, V : Widget<VM> {
    override val bindable: Widget<WithEntityId>
        inline get() = view as Widget<WithEntityId>
}
