/*
 * Lookup table over StreamState holding only NOT_ALLOWED_PRIVATE_GROUP (1) and
 * NOT_ALLOWED_FREE_USER (2). Every other state reads 0.
 */
package app.livechat;

import app.chat.stream.StreamState;

public final class StreamAccessSubsetSwitchMap {
	public static final int[] $SwitchMap$app$chat$repository$model$ChatRoomState = new int[StreamState.values().length];

	static {
		$SwitchMap$app$chat$repository$model$ChatRoomState[StreamState.NOT_ALLOWED_PRIVATE_GROUP.ordinal()] = 1;
		$SwitchMap$app$chat$repository$model$ChatRoomState[StreamState.NOT_ALLOWED_FREE_USER.ordinal()] = 2;
	}
}
