/*
 * Lookup table from InviteLinkState ordinal to case number: LOADING 1, RETRY 2, COPY 3.
 * InviteLinkState is in this same package.
 */
package app.invite;

public final class InviteActionSwitchMap {
	public static final int[] $SwitchMap$app$invite$InviteLinkState = new int[InviteLinkState.values().length];

	static {
		$SwitchMap$app$invite$InviteLinkState[InviteLinkState.LOADING.ordinal()] = 1;
		$SwitchMap$app$invite$InviteLinkState[InviteLinkState.RETRY.ordinal()] = 2;
		$SwitchMap$app$invite$InviteLinkState[InviteLinkState.COPY.ordinal()] = 3;
	}
}
