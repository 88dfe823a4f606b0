/*
 * Lookup table from LiveStreamStateDto ordinal to case number: LIVE gives 1, OFF gives 2, and any
 * other constant gives 0.
 */
package app.livechat;

import uk.co.valroro.disciple.core.service.messaging.dto.LiveStreamStateDto;

public final class LiveStreamStateSwitchMap {
	public static final int[] $SwitchMap$uk$co$valroro$disciple$core$service$messaging$dto$LiveStreamStateDto = new int[LiveStreamStateDto.values().length];

	static {
		$SwitchMap$uk$co$valroro$disciple$core$service$messaging$dto$LiveStreamStateDto[LiveStreamStateDto.LIVE.ordinal()] = 1;
		$SwitchMap$uk$co$valroro$disciple$core$service$messaging$dto$LiveStreamStateDto[LiveStreamStateDto.OFF.ordinal()] = 2;
	}
}
