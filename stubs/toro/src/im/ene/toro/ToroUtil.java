// Stand-in for Toro's ToroUtil (im.ene.toro3:toro 3.7.0 is not served): the visible share of a player view.
package im.ene.toro;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

public final class ToroUtil {
  private ToroUtil() {
  }

  /** Fraction (0..1) of the player's view area that is visible inside the given parent. */
  public static float visibleAreaOffset(ToroPlayer player, ViewParent parent) {
    View view = player.getPlayerView();
    if (view == null || !(parent instanceof View)) return 0f;
    Rect drawRect = new Rect();
    view.getDrawingRect(drawRect);
    float area = drawRect.width() * (float) drawRect.height();
    if (area <= 0f) return 0f;
    Rect visible = new Rect();
    if (!view.getGlobalVisibleRect(visible)) return 0f;
    Rect parentRect = new Rect();
    if (((View) parent).getGlobalVisibleRect(parentRect) && !visible.intersect(parentRect)) return 0f;
    return visible.width() * (float) visible.height() / area;
  }
}
