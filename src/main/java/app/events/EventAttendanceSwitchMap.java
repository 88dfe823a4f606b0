/*
 * Builds a lookup table from each RsvpStatus ordinal to a case number: going gives 1, not_going
 * gives 2, interested gives 3, and any other constant gives 0.
 */
package app.events;

import uk.co.valroro.disciple.core.repository.events.model.entity.RsvpStatus;

public final class EventAttendanceSwitchMap {
	/**
	 * Sized from RsvpStatus.values() when the class loads, so every ordinal is a valid index.
	 */
	public static final int[] $SwitchMap$app$events$rsvp$data$model$RsvpStatus = new int[RsvpStatus.values().length];

	static {
		$SwitchMap$app$events$rsvp$data$model$RsvpStatus[RsvpStatus.going.ordinal()] = 1;
		$SwitchMap$app$events$rsvp$data$model$RsvpStatus[RsvpStatus.not_going.ordinal()] = 2;
		$SwitchMap$app$events$rsvp$data$model$RsvpStatus[RsvpStatus.interested.ordinal()] = 3;
	}
}
