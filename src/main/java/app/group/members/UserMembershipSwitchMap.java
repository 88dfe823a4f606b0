/*
 * Builds a lookup table from UserMembership ordinal to case number: MEMBER gives 1, NOT_MEMBER
 * gives 2, REQUESTED gives 3. Any constant left unlisted reads 0.
 */
package app.group.members;

import uk.co.valroro.disciple.core.kernel.model.value.UserMembership;

public final class UserMembershipSwitchMap {
	public static final int[] $SwitchMap$uk$co$valroro$disciple$core$kernel$model$value$UserMembership = new int[UserMembership.values().length];

	static {
		$SwitchMap$uk$co$valroro$disciple$core$kernel$model$value$UserMembership[UserMembership.MEMBER.ordinal()] = 1;
		$SwitchMap$uk$co$valroro$disciple$core$kernel$model$value$UserMembership[UserMembership.NOT_MEMBER.ordinal()] = 2;
		$SwitchMap$uk$co$valroro$disciple$core$kernel$model$value$UserMembership[UserMembership.REQUESTED.ordinal()] = 3;
	}
}
