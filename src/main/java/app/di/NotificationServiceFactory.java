/*
 * Supplies a CommentService by passing a Retrofit to ApiModule.commentsService. get resolves
 * retrofitProvider on each call and delegates to the static provideNotificationService. Callers
 * that already hold a Retrofit can use that method directly, without the provider.
 */
package app.di;

import app.api.comments.CommentService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

public final class NotificationServiceFactory implements Provider<CommentService> {
  public final ApiModule module;
  public final Provider<Retrofit> retrofitProvider;

  public NotificationServiceFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  public static NotificationServiceFactory create(ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NotificationServiceFactory(module, retrofitProvider);
  }

  @Override
  public CommentService get() {
    return provideNotificationService(module, retrofitProvider.get());
  }

  public static CommentService provideNotificationService(ApiModule module, Retrofit retrofit) {
    CommentService commentService = module.commentsService(retrofit);
    // A null CommentService from the module becomes a NullPointerException here, so get never
    // hands one out.
    Preconditions.checkNotNullFromProvides(commentService);
    return commentService;
  }
}
