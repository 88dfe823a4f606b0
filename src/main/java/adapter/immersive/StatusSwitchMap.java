package adapter.immersive;

import app.common.feed.FeedStatus;

/**
 * Maps FeedStatus ordinals to switch case numbers; statuses not listed stay 0.
 */
public final class StatusSwitchMap {
  public static final int[] $SwitchMap$app$common$feed$FeedStatus =
      new int[FeedStatus.values().length];

  static  {
    // Case numbers start at 1 so that 0 can mean an unmapped status.
    $SwitchMap$app$common$feed$FeedStatus[FeedStatus.ON_HOLD.ordinal()] = 1;
    $SwitchMap$app$common$feed$FeedStatus[FeedStatus.LIST.ordinal()] = 2;
  }
}
