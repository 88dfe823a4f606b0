/*
 * Maps MediaKind ordinals to case numbers: GIF gives 1 and IMAGES gives 2. Any other constant
 * stays at 0.
 */
package app.comment;

public final class GifSwitchMap
{
  public static final int[] $SwitchMap$app$ui$comment$MediaType = new int[MediaKind.values().length];

  static  {
    $SwitchMap$app$ui$comment$MediaType[MediaKind.GIF.ordinal()] = 1;
    $SwitchMap$app$ui$comment$MediaType[MediaKind.IMAGES.ordinal()] = 2;
  }
}
