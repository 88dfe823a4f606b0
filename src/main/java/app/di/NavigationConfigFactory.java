/*
 * Supplies a PostCache obtained from ApiModule.emptyOptions, with the module as its only
 * dependency. Each get call asks the module again through the static providePostCache, which
 * throws a NullPointerException if the module returns null.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import posts.cache.PostCache;

import uk.co.valroro.application.ApiModule;

public final class NavigationConfigFactory implements Provider<PostCache> {
  public final ApiModule module;

  public NavigationConfigFactory(ApiModule module) {
    this.module = module;
  }

  public static NavigationConfigFactory create(ApiModule module) {
    return new NavigationConfigFactory(module);
  }

  public static PostCache providePostCache(ApiModule instance) {
    PostCache cache = instance.emptyOptions();
    Preconditions.checkNotNullFromProvides(cache);
    return cache;
  }

  @Override
  public PostCache get() {
    return providePostCache(module);
  }
}
