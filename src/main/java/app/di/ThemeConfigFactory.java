/*
 * Exposes the InAppEventBus returned by ApiModule.actionDispatcher, with the module as its only
 * input. Every get call reaches the module again through provideInAppEventBus, and a null bus
 * becomes a NullPointerException.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.inapp.event.InAppEventBus;

import uk.co.valroro.application.ApiModule;

public final class ThemeConfigFactory implements Provider<InAppEventBus> {
  public final ApiModule module;

  public ThemeConfigFactory(ApiModule module) {
    this.module = module;
  }

  public static ThemeConfigFactory create(ApiModule module) {
    return new ThemeConfigFactory(module);
  }

  public static InAppEventBus provideInAppEventBus(ApiModule instance) {
    InAppEventBus eventBus = instance.actionDispatcher();
    Preconditions.checkNotNullFromProvides(eventBus);
    return eventBus;
  }

  @Override
  public InAppEventBus get() {
    return provideInAppEventBus(module);
  }
}
