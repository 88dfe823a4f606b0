/*
 * Dagger MembersInjector for ArtistBroadcastActivity2 whose injectMembers does nothing. The static
 * setters fill three fields: a live-stream messenger, an orientation monitor and a bandwidth
 * subject.
 */
package app.livechat;

import dagger.MembersInjector;

import uk.co.valroro.domain.livechat.ArtistBroadcastActivity2;

import app.dialog2.OrientationMonitor;
import app.client.core.network.BandwidthSubject;
import app.client.core.messaging.LiveStreamMessenger;

public final class ArtistBroadcastActivityInjector implements MembersInjector<ArtistBroadcastActivity2> {
	@Override public void injectMembers(final ArtistBroadcastActivity2 instance) {
		// members are set through the static methods below
	}

	/**
	 * Stores the LiveStreamMessenger in artistStreamMessenger.
	 */
	public static void setBroadcastState( ArtistBroadcastActivity2 instance, LiveStreamMessenger source) {
		instance.artistStreamMessenger = source;
	}

	/**
	 * Takes an OrientationMonitor, not a repository, and stores it in sensorOrientationChecker.
	 */
	public static void setBroadcastRepository(ArtistBroadcastActivity2 instance, OrientationMonitor source) {
		instance.sensorOrientationChecker = source;
	}

	/**
	 * Writes bandwidthSubject from a BandwidthSubject.
	 */
	public static void setBroadcastSettings(ArtistBroadcastActivity2 instance, BandwidthSubject source) {
		instance.bandwidthSubject = source;
	}
}
