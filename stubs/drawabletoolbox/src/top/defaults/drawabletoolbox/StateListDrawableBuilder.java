// Stands in for top.defaults.drawabletoolbox.StateListDrawableBuilder (com.github.duanhong169:drawabletoolbox,
// not served at 1.0.7 or 1.0.5): only the builder members that app/drawable/ThemeColors calls.
package top.defaults.drawabletoolbox;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Only normal, selected and disabled states are kept here; the library's builder also takes a
 * pressed drawable.
 */
public class StateListDrawableBuilder {
    private Drawable normal, selected, disabled;

    public StateListDrawableBuilder normal(Drawable d) { normal = d; return this; }
    public StateListDrawableBuilder selected(Drawable d) { selected = d; return this; }
    public StateListDrawableBuilder disabled(Drawable d) { disabled = d; return this; }

    public StateListDrawable build() {
        StateListDrawable d = new StateListDrawable();
        if (disabled != null) d.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        if (selected != null) d.addState(new int[]{android.R.attr.state_selected}, selected);
        if (normal != null) d.addState(new int[]{}, normal);
        return d;
    }
}
