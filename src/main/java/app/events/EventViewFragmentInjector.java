/*
 * Dagger MembersInjector for EventViewFragment whose injectMembers does nothing. Its dependencies
 * arrive through the static setters, which write an EventsRepository and a DeepLinkExecutor into
 * the fragment.
 */
package app.events;

import dagger.MembersInjector;

import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor;
import uk.co.valroro.domain.events.EventViewFragment;

import app.events.rsvp.EventsRepository;

public final class EventViewFragmentInjector implements MembersInjector<EventViewFragment> {
	@Override public void injectMembers(final EventViewFragment instance) {
		// members are set through the static methods below
	}

	public static void setEventState(EventViewFragment instance, EventsRepository source) {
		instance.eventsRepository = source;
	}

	/**
	 * Unlike the other setters, this one calls the fragment's own setLinkExecutor method instead
	 * of writing a field. It takes the same DeepLinkExecutor type as setDeepLinkExecutor below, so
	 * a caller may pass the same object to both.
	 */
	public static void setLinkExecutor(EventViewFragment instance, DeepLinkExecutor source) {
		instance.setLinkExecutor(source);
	}

	public static void setDeepLinkExecutor(EventViewFragment instance, DeepLinkExecutor source) {
		instance.deepLinkExecutor = source;
	}
}
