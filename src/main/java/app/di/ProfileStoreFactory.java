/*
 * Turns an EventService into an EventsRepository through ApiModule.eventsRepository. get resolves
 * apiProvider on each call and passes the service to the static provideEventsRepository, which
 * callers holding a service may also use directly.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.valroro.application.ApiModule;

import app.api.events.EventService;
import app.events.rsvp.EventsRepository;

public final class ProfileStoreFactory implements Provider<EventsRepository> {
  public final ApiModule module;

  public final Provider<EventService> apiProvider;

  public ProfileStoreFactory(
      ApiModule module, Provider<EventService> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  public static ProfileStoreFactory create(
      ApiModule module, Provider<EventService> apiProvider) {
    return new ProfileStoreFactory(module, apiProvider);
  }

  public static EventsRepository provideEventsRepository(
      ApiModule instance, EventService api) {
    EventsRepository repository = instance.eventsRepository(api);
    // A null repository becomes a NullPointerException here rather than reaching consumers.
    Preconditions.checkNotNullFromProvides(repository);
    return repository;
  }

  @Override
  public EventsRepository get() {
    return provideEventsRepository(module, apiProvider.get());
  }
}
