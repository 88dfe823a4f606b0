/*
 * Builds a PostsFeedService through ApiModule.cardAdapter from eight caller-supplied inputs, among
 * them a WallPostService such as the one ToolbarFactory.create returns, plus both a
 * PendingPostsSource and a PendingGroupPostsSource. The class keeps no state, so call order is up
 * to the caller: the WallPostService must exist before create runs.
 */
package app.di;

import android.content.Context;
import android.graphics.Typeface;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.valroro.application.ApiModule;

import app.api.posts.PostsRepository;
import app.resources.core.service.upload.UploadService;
import app.inapp.event.InAppEventBus;
import app.posts.feed.PendingGroupPostsSource;
import app.posts.feed.PendingPostsSource;
import app.posts.feed.PostsFeedService;
import app.posts.feed.WallPostService;

public final class ViewFactory implements Provider<PostsFeedService> {
  @Override
  public PostsFeedService get() {
    // Instances are only built through the static create method.
    throw new UnsupportedOperationException();
  }

  public static PostsFeedService create(
      ApiModule instance,
      PostsRepository repository,
      Context context,
      Typeface font,
      UploadService uploadService,
      WallPostService delegate,
      PendingPostsSource source,
      PendingGroupPostsSource chatSource,
      InAppEventBus theme) {
    PostsFeedService service = instance.cardAdapter(
        repository, context, font, uploadService, delegate, source, chatSource, theme);
    // A null feed service raises a NullPointerException here.
    Preconditions.checkNotNullFromProvides(service);
    return service;
  }
}
