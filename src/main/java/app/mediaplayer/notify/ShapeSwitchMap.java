/*
 * Maps each PreviewShape ordinal to a switch case number: CIRCLE 1, OVAL 2, ROUND_RECT 3. Any
 * other shape stays 0.
 */
package app.mediaplayer.notify;

public final class ShapeSwitchMap {
  public static final int[] $SwitchMap$app$core$ui$mediaplayer$Shape = new int[PreviewShape.values().length];

  static {
    $SwitchMap$app$core$ui$mediaplayer$Shape[PreviewShape.CIRCLE.ordinal()] = 1;
    $SwitchMap$app$core$ui$mediaplayer$Shape[PreviewShape.OVAL.ordinal()] = 2;
    $SwitchMap$app$core$ui$mediaplayer$Shape[PreviewShape.ROUND_RECT.ordinal()] = 3;
  }
}
