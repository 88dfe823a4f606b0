/*
 * Creates an EventService from a Retrofit instance through ApiModule.eventsService. get fetches
 * the Retrofit on each call and delegates to provideEventService, which throws a
 * NullPointerException instead of returning a null service.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

import app.api.events.EventService;

public final class ContactApiFactory implements Provider<EventService> {
  public final ApiModule module;

  public final Provider<Retrofit> retrofitProvider;

  public ContactApiFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  public static ContactApiFactory create(ApiModule module, Provider<Retrofit> retrofitProvider) {
    return new ContactApiFactory(module, retrofitProvider);
  }

  public static EventService provideEventService(ApiModule instance, Retrofit retrofit) {
    EventService service = instance.eventsService(retrofit);
    Preconditions.checkNotNullFromProvides(service);
    return service;
  }

  @Override
  public EventService get() {
    // Nothing is kept here, so repeated get calls each reach the module method.
    return provideEventService(module, retrofitProvider.get());
  }
}
