/*
 * Maps each RepliesState ordinal to a case number from 1 to 5, in the order SHOW_ONE_REPLY,
 * SHOW_MORE_REPLIES, SHOW_REPLIES, NONE, LOADER. Any constant not listed keeps 0.
 */
package app.comment;

public final class ReplySwitchMap
{
  public static final int[] $SwitchMap$app$ui$comment$ReplyStatus = new int[RepliesState.values().length];

  static
  {
    $SwitchMap$app$ui$comment$ReplyStatus[RepliesState.SHOW_ONE_REPLY.ordinal()] = 1;
    $SwitchMap$app$ui$comment$ReplyStatus[RepliesState.SHOW_MORE_REPLIES.ordinal()] = 2;
    $SwitchMap$app$ui$comment$ReplyStatus[RepliesState.SHOW_REPLIES.ordinal()] = 3;
    $SwitchMap$app$ui$comment$ReplyStatus[RepliesState.NONE.ordinal()] = 4;
    $SwitchMap$app$ui$comment$ReplyStatus[RepliesState.LOADER.ordinal()] = 5;
  }
}
