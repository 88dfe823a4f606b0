/*
 * Builds, once when the class is initialised, a table that turns a UrlType ordinal into a case
 * number from 1 to 7 for switch dispatch over link kinds.
 */
package app.account.header;

import uk.co.valroro.disciple.core.kernel.model.value.UrlType;

public final class UrlTypeSwitchMap
{
  /**
   * Sized from UrlType.values(), so the table holds one slot per constant. A constant not assigned
   * below keeps the default 0.
   */
  public static final int[] $SwitchMap$uk$co$valroro$disciple$core$kernel$model$value$UrlType = new int[UrlType.values().length];

  static  {
    // Case numbers follow this assignment order, from 1 here to 7 on the last line, so a newly
    // listed constant takes the next free number, 8.
    $SwitchMap$uk$co$valroro$disciple$core$kernel$model$value$UrlType[UrlType.FACEBOOK.ordinal()] = 1;
    $SwitchMap$uk$co$valroro$disciple$core$kernel$model$value$UrlType[UrlType.INSTAGRAM.ordinal()] = 2;
    $SwitchMap$uk$co$valroro$disciple$core$kernel$model$value$UrlType[UrlType.LINKEDIN.ordinal()] = 3;
    $SwitchMap$uk$co$valroro$disciple$core$kernel$model$value$UrlType[UrlType.SOUNDCLOUD.ordinal()] = 4;
    $SwitchMap$uk$co$valroro$disciple$core$kernel$model$value$UrlType[UrlType.REDDIT.ordinal()] = 5;
    $SwitchMap$uk$co$valroro$disciple$core$kernel$model$value$UrlType[UrlType.SPOTIFY.ordinal()] = 6;
    $SwitchMap$uk$co$valroro$disciple$core$kernel$model$value$UrlType[UrlType.TWITTER.ordinal()] = 7;
  }
}
