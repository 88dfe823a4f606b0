/*
 * Holds two ordinal-to-case tables, both filled when the class is initialised. MediaKind maps GIF
 * to 1 and IMAGES to 2, and GateDialog maps SUBSCRIPTION_DIALOG to 1 and CONFIRM_EMAIL_DIALOG to
 * 2.
 */
package app.comment;

import app.ui.subscription.GateDialog;

public final class MediaTypeSwitchMap
{
  public static final int[] $SwitchMap$app$ui$comment$MediaType = new int[MediaKind.values().length];
  public static final int[] $SwitchMap$app$navigation$dialog$DialogType;

  static  {
    $SwitchMap$app$ui$comment$MediaType[MediaKind.GIF.ordinal()] = 1;
    $SwitchMap$app$ui$comment$MediaType[MediaKind.IMAGES.ordinal()] = 2;
    // This final table is created inside the static block, so it must be allocated before its
    // slots are written. Unlisted dialogs read as 0.
    $SwitchMap$app$navigation$dialog$DialogType = new int[GateDialog.values().length];
    $SwitchMap$app$navigation$dialog$DialogType[GateDialog.SUBSCRIPTION_DIALOG.ordinal()] = 1;
    $SwitchMap$app$navigation$dialog$DialogType[GateDialog.CONFIRM_EMAIL_DIALOG.ordinal()] = 2;
  }
}
