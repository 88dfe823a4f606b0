/*
 * Builds a WallPostService through ApiModule.textPresenter from seven inputs: a Context, a
 * PostsRepository, a Typeface, an UploadService, a PostCache, a PendingGroupPostsSource and an
 * InAppEventBus. No providers are held, so the caller resolves every argument and the module
 * itself before calling create.
 */
package app.di;

import android.content.Context;
import android.graphics.Typeface;

import app.api.posts.PostsRepository;
import app.resources.core.service.upload.UploadService;
import app.inapp.event.InAppEventBus;
import app.posts.feed.PendingGroupPostsSource;
import app.posts.feed.WallPostService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import posts.cache.PostCache;

import uk.co.valroro.application.ApiModule;

public final class ToolbarFactory implements Provider<WallPostService> {
  @Override
  public WallPostService get() {
    // Instances are only built through the static create method.
    throw new UnsupportedOperationException();
  }

  public static WallPostService create(
      ApiModule instance,
      Context context,
      PostsRepository repository,
      Typeface font,
      UploadService uploadService,
      PostCache cache,
      PendingGroupPostsSource source,
      InAppEventBus theme) {
    WallPostService service = instance.textPresenter(
        context, repository, font, uploadService, cache, source, theme);
    // A null service from textPresenter is rejected with a NullPointerException.
    Preconditions.checkNotNullFromProvides(service);
    return service;
  }
}
