/*
 * Lookup table over InviteLinkState covering only COPY (1) and RETRY (2). LOADING and any other
 * constant read 0.
 */
package app.invite;

public final class InviteCopyRetrySwitchMap {
	public static final int[] $SwitchMap$app$invite$InviteLinkState = new int[InviteLinkState.values().length];

	static {
		$SwitchMap$app$invite$InviteLinkState[InviteLinkState.COPY.ordinal()] = 1;
		$SwitchMap$app$invite$InviteLinkState[InviteLinkState.RETRY.ordinal()] = 2;
	}
}
