// Stands in for top.defaults.drawabletoolbox.DrawableBuilder (com.github.duanhong169:drawabletoolbox,
// not served at 1.0.7 or 1.0.5): only the builder members that app/drawable/ThemeColors calls.
package top.defaults.drawabletoolbox;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;

/**
 * Only shape, corner, solid, stroke and ripple options are kept here; the library's builder also
 * offers gradients and sizes.
 */
public class DrawableBuilder {
    private int shape = GradientDrawable.RECTANGLE;
    private int cornerRadius = 0;
    private boolean rounded = false;
    private int solidColor = 0;
    private Integer solidColorPressed, solidColorDisabled, solidColorSelected;
    private int strokeWidth = 0;
    private int strokeColor = 0;
    private Integer strokeColorDisabled;
    private int dashWidth = 0;
    private boolean ripple = false;
    private Integer rippleColor;

    public DrawableBuilder rectangle() { shape = GradientDrawable.RECTANGLE; return this; }
    public DrawableBuilder oval() { shape = GradientDrawable.OVAL; return this; }
    public DrawableBuilder cornerRadius(int radius) { cornerRadius = radius; return this; }
    /** Corners as round as the shape's height allows. */
    public DrawableBuilder rounded() { rounded = true; return this; }
    public DrawableBuilder solidColor(int color) { solidColor = color; return this; }
    public DrawableBuilder solidColorPressed(Integer color) { solidColorPressed = color; return this; }
    public DrawableBuilder solidColorDisabled(Integer color) { solidColorDisabled = color; return this; }
    public DrawableBuilder solidColorSelected(Integer color) { solidColorSelected = color; return this; }
    public DrawableBuilder strokeWidth(int width) { strokeWidth = width; return this; }
    public DrawableBuilder strokeColor(int color) { strokeColor = color; return this; }
    public DrawableBuilder strokeColorDisabled(Integer color) { strokeColorDisabled = color; return this; }
    /** A one-pixel border. */
    public DrawableBuilder hairlineBordered() { strokeWidth = 1; return this; }
    public DrawableBuilder dashWidth(int width) { dashWidth = width; return this; }
    public DrawableBuilder ripple() { return ripple(true); }
    public DrawableBuilder ripple(boolean ripple) { this.ripple = ripple; return this; }
    public DrawableBuilder rippleColor(int color) { rippleColor = color; return this; }

    private static ColorStateList states(int normal, Integer pressed, Integer disabled, Integer selected) {
        java.util.List<int[]> s = new java.util.ArrayList<>();
        java.util.List<Integer> c = new java.util.ArrayList<>();
        if (disabled != null) { s.add(new int[]{-android.R.attr.state_enabled}); c.add(disabled); }
        if (pressed != null) { s.add(new int[]{android.R.attr.state_pressed}); c.add(pressed); }
        if (selected != null) { s.add(new int[]{android.R.attr.state_selected}); c.add(selected); }
        s.add(new int[]{}); c.add(normal);
        int[] colors = new int[c.size()];
        for (int i = 0; i < colors.length; i++) colors[i] = c.get(i);
        return new ColorStateList(s.toArray(new int[0][]), colors);
    }

    public Drawable build() {
        GradientDrawable d = new GradientDrawable();
        d.setShape(shape);
        if (rounded) d.setCornerRadius(10000f);
        else if (cornerRadius > 0) d.setCornerRadius(cornerRadius);
        // with a ripple the pressed look comes from the ripple
        d.setColor(states(solidColor, ripple ? null : solidColorPressed, solidColorDisabled, solidColorSelected));
        if (strokeWidth > 0) {
            d.setStroke(strokeWidth, states(strokeColor, null, strokeColorDisabled, null), dashWidth, 0f);
        }
        if (ripple) {
            int color = rippleColor != null ? rippleColor : (solidColorPressed != null ? solidColorPressed : 0x33000000);
            return new RippleDrawable(ColorStateList.valueOf(color), d, null);
        }
        return d;
    }
}
