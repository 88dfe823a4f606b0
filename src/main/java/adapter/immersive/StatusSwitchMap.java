/*
 * Lookup table from PayWallState ordinals to case numbers. ON_HOLD gives 1, LIST gives 2, and
 * every other constant keeps the array default of 0.
 */
package adapter.immersive;

import app.paywall.PayWallState;

public final class StatusSwitchMap {
  public static final int[] $SwitchMap$app$common$feed$FeedStatus =
      new int[PayWallState.values().length];

  static  {
    $SwitchMap$app$common$feed$FeedStatus[PayWallState.ON_HOLD.ordinal()] = 1;
    $SwitchMap$app$common$feed$FeedStatus[PayWallState.LIST.ordinal()] = 2;
  }
}
