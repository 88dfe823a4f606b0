/*
 * Holds three lookup tables from enum ordinal to case number: one for PlayerError, and two for the
 * player library's PlayerState. The first PlayerState table numbers all eight states 1 to 8. The
 * second numbers only the four ending states 1 to 4. Every constant a table does not list reads 0.
 */
package app.livechat;

import com.bambuser.broadcaster.PlayerState;

import uk.co.valroro.disciple.core.repository.livestream.PlayerError;

public final class LivePlayerStateSwitchMap {
	/**
	 * Sized from PlayerError.values(). None 1, Other 2, StreamError 3, UserConnectivity 4.
	 */
	public static final int[] $SwitchMap$uk$co$valroro$disciple$core$repository$livestream$PlayerError = new int[PlayerError.values().length];
	public static final int[] $SwitchMap$com$bambuser$broadcaster$PlayerState;
	public static final int[] $SwitchMap$com$bambuser$broadcaster$PlayerState$;

	static {
		$SwitchMap$uk$co$valroro$disciple$core$repository$livestream$PlayerError[PlayerError.None.ordinal()] = 1;
		$SwitchMap$uk$co$valroro$disciple$core$repository$livestream$PlayerError[PlayerError.Other.ordinal()] = 2;
		$SwitchMap$uk$co$valroro$disciple$core$repository$livestream$PlayerError[PlayerError.StreamError.ordinal()] = 3;
		$SwitchMap$uk$co$valroro$disciple$core$repository$livestream$PlayerError[PlayerError.UserConnectivity.ordinal()] = 4;
		// Blank final created here, before its entries are written; Java rejects any use of it
		// before this assignment.
		$SwitchMap$com$bambuser$broadcaster$PlayerState = new int[PlayerState.values().length];
		$SwitchMap$com$bambuser$broadcaster$PlayerState[PlayerState.CONSTRUCTION.ordinal()] = 1;
		$SwitchMap$com$bambuser$broadcaster$PlayerState[PlayerState.LOADING.ordinal()] = 2;
		$SwitchMap$com$bambuser$broadcaster$PlayerState[PlayerState.BUFFERING.ordinal()] = 3;
		$SwitchMap$com$bambuser$broadcaster$PlayerState[PlayerState.PLAYING.ordinal()] = 4;
		// PAUSED, COMPLETED, ERROR and CLOSED are held in locals because the second PlayerState
		// table reuses them.
		PlayerState pausedState = PlayerState.PAUSED;
		$SwitchMap$com$bambuser$broadcaster$PlayerState[pausedState.ordinal()] = 5;
		PlayerState completedState = PlayerState.COMPLETED;
		$SwitchMap$com$bambuser$broadcaster$PlayerState[completedState.ordinal()] = 6;
		PlayerState errorState = PlayerState.ERROR;
		$SwitchMap$com$bambuser$broadcaster$PlayerState[errorState.ordinal()] = 7;
		PlayerState closedState = PlayerState.CLOSED;
		$SwitchMap$com$bambuser$broadcaster$PlayerState[closedState.ordinal()] = 8;
		// Renumbers from 1. For example, PAUSED reads 5 in the table above but 1 here, and
		// CONSTRUCTION through PLAYING read 0 here.
		$SwitchMap$com$bambuser$broadcaster$PlayerState$ = new int[PlayerState.values().length];
		$SwitchMap$com$bambuser$broadcaster$PlayerState$[pausedState.ordinal()] = 1;
		$SwitchMap$com$bambuser$broadcaster$PlayerState$[completedState.ordinal()] = 2;
		$SwitchMap$com$bambuser$broadcaster$PlayerState$[errorState.ordinal()] = 3;
		$SwitchMap$com$bambuser$broadcaster$PlayerState$[closedState.ordinal()] = 4;
	}
}
