/*
 * Static setters assign an InviteTracker2's appRepository and configurationService fields, the
 * latter through injectTracker. injectMembers has an empty body, so calling it through the
 * MembersInjector interface changes nothing.
 */
package app.analytics.events;

import dagger.MembersInjector;

import uk.co.valroro.disciple.core.repository.app.AppRepository;

import app.api.config.ConfigService;

public final class EventsSourceMembersInjector implements MembersInjector<InviteTracker2> {

    @Override
    public void injectMembers(InviteTracker2 instance) {
    }

    public static void injectAppRepository(InviteTracker2 instance, AppRepository appRepository) {
        instance.appRepository = appRepository;
    }

    public static void injectTracker(InviteTracker2 instance, ConfigService configurationService) {
        instance.configurationService = configurationService;
    }

}
