/*
 * Lookup table giving each of the seven listed StreamState constants its case number, from
 * NOT_ALLOWED_PRIVATE_GROUP as 1 to STREAM_FINISHED as 7.
 */
package app.livechat;

import app.chat.stream.StreamState;

public final class StreamAccessSwitchMap {
	/**
	 * The field name refers to ChatRoomState, but the array is sized and indexed by StreamState.
	 * The first two numbers match StreamAccessSubsetSwitchMap.
	 */
	public static final int[] $SwitchMap$app$chat$repository$model$ChatRoomState = new int[StreamState.values().length];

	static {
		$SwitchMap$app$chat$repository$model$ChatRoomState[StreamState.NOT_ALLOWED_PRIVATE_GROUP.ordinal()] = 1;
		$SwitchMap$app$chat$repository$model$ChatRoomState[StreamState.NOT_ALLOWED_FREE_USER.ordinal()] = 2;
		$SwitchMap$app$chat$repository$model$ChatRoomState[StreamState.FULL.ordinal()] = 3;
		$SwitchMap$app$chat$repository$model$ChatRoomState[StreamState.ALLOWED.ordinal()] = 4;
		$SwitchMap$app$chat$repository$model$ChatRoomState[StreamState.CONNECTING.ordinal()] = 5;
		$SwitchMap$app$chat$repository$model$ChatRoomState[StreamState.CONNECTION_ERROR.ordinal()] = 6;
		$SwitchMap$app$chat$repository$model$ChatRoomState[StreamState.STREAM_FINISHED.ordinal()] = 7;
	}
}
