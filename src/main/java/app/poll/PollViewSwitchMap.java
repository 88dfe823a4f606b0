/*
 * Maps PollState ordinals to case numbers, from SHOW_SELECTION at 1 to SHOW_POLL_CLOSED at 5 in
 * the order assigned below. The table is filled once when the class is initialised.
 */
package app.poll;

public final class PollViewSwitchMap {
    /**
     * Sized from PollState.values(), so the table has one slot per state, and any state not
     * assigned reads as 0.
     */
    public static final int[] $SwitchMap$app$ui$poll$PollStatus = new int[PollState.values().length];

    static {
        $SwitchMap$app$ui$poll$PollStatus[PollState.SHOW_SELECTION.ordinal()] = 1;
        $SwitchMap$app$ui$poll$PollStatus[PollState.SHOW_RESULT.ordinal()] = 2;
        $SwitchMap$app$ui$poll$PollStatus[PollState.SHOW_RESULT_WITH_RETURN.ordinal()] = 3;
        $SwitchMap$app$ui$poll$PollStatus[PollState.SHOW_POLL_HIDDEN_STATUS.ordinal()] = 4;
        $SwitchMap$app$ui$poll$PollStatus[PollState.SHOW_POLL_CLOSED.ordinal()] = 5;
    }
}
