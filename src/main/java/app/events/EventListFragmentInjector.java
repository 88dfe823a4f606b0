/*
 * Dagger MembersInjector for EventListFragment. injectMembers leaves the fragment untouched, so
 * its two dependencies are set only when a caller invokes the static setters, each of which writes
 * one argument straight into a fragment field.
 */
package app.events;

import dagger.MembersInjector;

import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor;
import uk.co.valroro.domain.events.EventListFragment;

import app.events.rsvp.EventsRepository;

public final class EventListFragmentInjector implements MembersInjector<EventListFragment> {
	@Override
	public void injectMembers(final EventListFragment instance) {
		// members are set through the static methods below
	}

	/**
	 * Stores the EventsRepository in eventsRepository, whatever the method name suggests; a null
	 * argument clears the field.
	 */
	public static void setEventFilter(EventListFragment instance, EventsRepository source) {
		instance.eventsRepository = source;
	}

	public static void setDeepLinkExecutor(EventListFragment instance, DeepLinkExecutor source) {
		instance.deepLinkExecutor = source;
	}
}
