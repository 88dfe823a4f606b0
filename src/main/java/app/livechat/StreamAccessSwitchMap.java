package app.livechat;

import app.chat.repository.model.ChatRoomState;

/**
 * Covers seven ChatRoomState constants as cases 1 to 7; a constant added later and left unmapped
 * reads 0.
 */
public final class StreamAccessSwitchMap {
	public static final int[] $SwitchMap$app$chat$repository$model$ChatRoomState = new int[ChatRoomState.values().length];

	static {
		$SwitchMap$app$chat$repository$model$ChatRoomState[ChatRoomState.NOT_ALLOWED_PRIVATE_GROUP.ordinal()] = 1;
		$SwitchMap$app$chat$repository$model$ChatRoomState[ChatRoomState.NOT_ALLOWED_FREE_USER.ordinal()] = 2;
		$SwitchMap$app$chat$repository$model$ChatRoomState[ChatRoomState.FULL.ordinal()] = 3;
		$SwitchMap$app$chat$repository$model$ChatRoomState[ChatRoomState.ALLOWED.ordinal()] = 4;
		$SwitchMap$app$chat$repository$model$ChatRoomState[ChatRoomState.CONNECTING.ordinal()] = 5;
		$SwitchMap$app$chat$repository$model$ChatRoomState[ChatRoomState.CONNECTION_ERROR.ordinal()] = 6;
		$SwitchMap$app$chat$repository$model$ChatRoomState[ChatRoomState.STREAM_FINISHED.ordinal()] = 7;
	}
}
