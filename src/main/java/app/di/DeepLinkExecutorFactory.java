/*
 * Assembles a DeepLinkExecutor through AppModule.createDeepLinks from four collaborators: a
 * PostsRepository, a GroupMembersService, a RealtimeNotifier and an AnalyticsRepository. The
 * constructor and create store one provider per collaborator alongside the module, and get
 * resolves them in declaration order and passes the values positionally to
 * provideDeepLinkExecutor. Every parameter has a distinct type, so the compiler rejects a swapped
 * order, but bundleProvider, linkProvider and trackerProvider are best matched by their generic
 * types rather than their names when rewiring.
 */
package app.di;

import account.auth.RealtimeNotifier;
import app.resources.core.service.members.GroupMembersService;
import app.api.posts.PostsRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor;
import uk.co.valroro.disciple.core.repository.analytics.AnalyticsRepository;

public final class DeepLinkExecutorFactory implements Provider<DeepLinkExecutor> {
  public final AppModule component;

  public final Provider<PostsRepository> bundleProvider;

  public final Provider<GroupMembersService> linkProvider;

  public final Provider<RealtimeNotifier> trackerProvider;

  public final Provider<AnalyticsRepository> analyticsProvider;

  public DeepLinkExecutorFactory(
      AppModule component,
      Provider<PostsRepository> bundleProvider,
      Provider<GroupMembersService> linkProvider,
      Provider<RealtimeNotifier> trackerProvider,
      Provider<AnalyticsRepository> analyticsProvider) {
    this.component = component;
    this.bundleProvider = bundleProvider;
    this.linkProvider = linkProvider;
    this.trackerProvider = trackerProvider;
    this.analyticsProvider = analyticsProvider;
  }

  public static DeepLinkExecutorFactory create(
      AppModule component,
      Provider<PostsRepository> bundleProvider,
      Provider<GroupMembersService> linkProvider,
      Provider<RealtimeNotifier> trackerProvider,
      Provider<AnalyticsRepository> analyticsProvider) {
    return new DeepLinkExecutorFactory(
        component, bundleProvider, linkProvider, trackerProvider, analyticsProvider);
  }

  public static DeepLinkExecutor provideDeepLinkExecutor(
      AppModule instance,
      PostsRepository bundle,
      GroupMembersService link,
      RealtimeNotifier tracker,
      AnalyticsRepository analytics) {
    DeepLinkExecutor executor = instance.createDeepLinks(bundle, link, tracker, analytics);
    // A null executor from createDeepLinks becomes a NullPointerException here.
    Preconditions.checkNotNullFromProvides(executor);
    return executor;
  }

  @Override
  public DeepLinkExecutor get() {
    return provideDeepLinkExecutor(
        component,
        bundleProvider.get(),
        linkProvider.get(),
        trackerProvider.get(),
        analyticsProvider.get());
  }
}
