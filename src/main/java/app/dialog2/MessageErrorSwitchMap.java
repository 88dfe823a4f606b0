/*
 * Gives each of seven ErrorCode constants a fixed case number from 1 to 7, indexed by the
 * constant's ordinal, so a switch can branch on a plain int.
 */
package app.dialog2;

import app.friendrequests.impl.data.model.ErrorCode;

// Case indices used by switches over MessageError.
public final class MessageErrorSwitchMap {
  /**
   * Sized to the number of ErrorCode constants so every ordinal is a valid index; any constant not
   * assigned below reads 0.
   */
  public static final int[] $SwitchMap$app$messaging$error$MessageError = new int[ErrorCode.values().length];

  static {
    $SwitchMap$app$messaging$error$MessageError[ErrorCode.IGNORED.ordinal()] = 1;
    $SwitchMap$app$messaging$error$MessageError[ErrorCode.ALREADY_EXISTS.ordinal()] = 2;
    $SwitchMap$app$messaging$error$MessageError[ErrorCode.DISABLED.ordinal()] = 3;
    $SwitchMap$app$messaging$error$MessageError[ErrorCode.CANNOT_BE_ANONYMOUS.ordinal()] = 4;
    $SwitchMap$app$messaging$error$MessageError[ErrorCode.CANNOT_SEND_TO_ITSELF.ordinal()] = 5;
    $SwitchMap$app$messaging$error$MessageError[ErrorCode.ERROR_404.ordinal()] = 6;
    $SwitchMap$app$messaging$error$MessageError[ErrorCode.ERROR_400.ordinal()] = 7;
  }
}
