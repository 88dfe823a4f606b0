package app.livechat;

import dagger.MembersInjector;

import uk.co.valroro.domain.livechat.ArtistBroadcastActivity2;

import app.dialog2.OrientationMonitor;
import app.livestream.BandwidthPresenter;
import app.livestream.messenger.StreamMessenger;

/**
 * Setter names differ from fields; each writes the field matching its parameter type.
 */
public final class ArtistBroadcastActivityInjector implements MembersInjector<ArtistBroadcastActivity2> {
	@Override public void injectMembers(final ArtistBroadcastActivity2 instance) {
		// members are set through the static methods below
	}

	public static void setBroadcastState( ArtistBroadcastActivity2 instance, StreamMessenger source) {
		instance.streamMessenger = source;
	}

	/**
	 * Writes sensorOrientationChecker from an OrientationMonitor.
	 */
	public static void setBroadcastRepository(ArtistBroadcastActivity2 instance, OrientationMonitor source) {
		instance.sensorOrientationChecker = source;
	}

	/**
	 * Writes bandwidthSubject from a BandwidthPresenter.
	 */
	public static void setBroadcastSettings(ArtistBroadcastActivity2 instance, BandwidthPresenter source) {
		instance.bandwidthSubject = source;
	}
}
