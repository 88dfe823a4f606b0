/*
 * Two lookup tables from Relationship ordinal to case number. The first lists only
 * OUTGOING_FRIEND_REQUEST, as 1. The second gives NO_RELATION 1, INCOMING_FRIEND_REQUEST 2 and
 * OUTGOING_FRIEND_REQUEST 3.
 */
package app.friends;

import uk.co.valroro.disciple.core.kernel.model.value.Relationship;

public final class RelationshipSwitchMap {
	public static final int[] $SwitchMap$uk$co$valroro$disciple$core$kernel$model$value$Relationship = new int[Relationship.values().length];
	public static final int[] $SwitchMap$uk$co$valroro$disciple$core$kernel$model$value$Relationship$;

	static {
		// Held in a local because both tables use it. It reads 1 in the first table and 3 in the
		// second, and every other constant in the first table reads 0.
		Relationship relationship = Relationship.OUTGOING_FRIEND_REQUEST;
		$SwitchMap$uk$co$valroro$disciple$core$kernel$model$value$Relationship[relationship.ordinal()] = 1;
		$SwitchMap$uk$co$valroro$disciple$core$kernel$model$value$Relationship$ = new int[Relationship.values().length];
		$SwitchMap$uk$co$valroro$disciple$core$kernel$model$value$Relationship$[Relationship.NO_RELATION.ordinal()] = 1;
		$SwitchMap$uk$co$valroro$disciple$core$kernel$model$value$Relationship$[Relationship.INCOMING_FRIEND_REQUEST.ordinal()] = 2;
		$SwitchMap$uk$co$valroro$disciple$core$kernel$model$value$Relationship$[relationship.ordinal()] = 3;
	}
}
