/*
 * Lookup table from the ordinal of ArtistBroadcastActivity2.ConnectionStatus to case number: POOR
 * 1, AVERAGE 2, GOOD 3.
 */
package app.livechat;

import uk.co.valroro.domain.livechat.ArtistBroadcastActivity2;

public final class ArtistBroadcastRatingSwitchMap {
	/**
	 * The name mentions ConnectionQuality, but the array is sized and indexed by ConnectionStatus,
	 * so it has one slot per ConnectionStatus constant.
	 */
	public static final int[] $SwitchMap$uk$co$valroro$domain$livechat$ArtistBroadcastActivity2$ConnectionQuality = new int[ArtistBroadcastActivity2.ConnectionStatus.values().length];

	static {
		$SwitchMap$uk$co$valroro$domain$livechat$ArtistBroadcastActivity2$ConnectionQuality[ArtistBroadcastActivity2.ConnectionStatus.POOR.ordinal()] = 1;
		$SwitchMap$uk$co$valroro$domain$livechat$ArtistBroadcastActivity2$ConnectionQuality[ArtistBroadcastActivity2.ConnectionStatus.AVERAGE.ordinal()] = 2;
		$SwitchMap$uk$co$valroro$domain$livechat$ArtistBroadcastActivity2$ConnectionQuality[ArtistBroadcastActivity2.ConnectionStatus.GOOD.ordinal()] = 3;
	}
}
