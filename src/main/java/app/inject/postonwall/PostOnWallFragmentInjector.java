/*
 * Supplies a PostOnWallFragment with its six dependencies through Dagger's MembersInjector. The
 * constructor stores one provider per dependency, injectMembers draws one value from each, and
 * static setters assign those values to the fragment's fields. Several setters write to fields
 * whose names differ from both the method and the parameter, so the assignment line is the
 * reliable guide to what each one sets.
 */
package app.inject.postonwall;

import javax.inject.Provider;

import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2;
import uk.co.valroro.domain.wall.addpost.PostOnWallFragment;

import app.analytics.events.AnalyticsEvents;
import app.mediaplayer.notify.LinkPreviewController;
import app.api.cache.CacheStatus;
import app.posts.feed.PostsFeedService;
import app.network.NetworkUtils;

public final class PostOnWallFragmentInjector
    implements dagger.MembersInjector<PostOnWallFragment>
{
  private final Provider<LiveStreamRepository2> liveStreamRepository2Provider;

  private final Provider<AnalyticsEvents> analyticsEventsProvider;

  /**
   * The field and parameter are named after a dialog fragment, but the provided type is
   * LinkPreviewController, and injectPostModel stores its value in previewCardLoader.
   */
  private final Provider<LinkPreviewController> postOptionsDialogFragmentProvider;

  private final Provider<PostsFeedService> postsFeedServiceProvider;

  private final Provider<CacheStatus> cacheStatusProvider;

  private final Provider<NetworkUtils> networkUtilsProvider;

  /**
   * The constructor only stores the providers. Nothing is resolved until injectMembers runs.
   */
  public PostOnWallFragmentInjector(Provider<LiveStreamRepository2> liveStreamRepository2Provider, Provider<AnalyticsEvents> analyticsEventsProvider, Provider<LinkPreviewController> postOptionsDialogFragmentProvider, Provider<PostsFeedService> postsFeedServiceProvider, Provider<CacheStatus> cacheStatusProvider, Provider<NetworkUtils> networkUtilsProvider) {
    this.liveStreamRepository2Provider = liveStreamRepository2Provider;
    this.analyticsEventsProvider = analyticsEventsProvider;
    this.postOptionsDialogFragmentProvider = postOptionsDialogFragmentProvider;
    this.postsFeedServiceProvider = postsFeedServiceProvider;
    this.cacheStatusProvider = cacheStatusProvider;
    this.networkUtilsProvider = networkUtilsProvider;
  }

  @Override
  public void injectMembers(PostOnWallFragment instance) {
    // Each provider is asked once per call, just before its setter. The six fields are therefore
    // set in this order, and a provider that throws stops the remaining assignments.
    injectLiveStreamRepository(instance, liveStreamRepository2Provider.get());
    injectPostConfig(instance, analyticsEventsProvider.get());
    injectPostModel(instance, postOptionsDialogFragmentProvider.get());
    injectPostState(instance, postsFeedServiceProvider.get());
    injectPostSync(instance, cacheStatusProvider.get());
    injectPostTracker(instance, networkUtilsProvider.get());
  }

  public static void injectLiveStreamRepository(PostOnWallFragment instance, LiveStreamRepository2 liveStreamRepository2)
  {
    instance.liveStreamRepository = liveStreamRepository2;
  }

  public static void injectPostConfig(PostOnWallFragment instance, AnalyticsEvents analyticsEvents)
  {
    // The AnalyticsEvents instance is kept as postTracker, the same field name
    // WallFragmentInjector uses for this type.
    instance.postTracker = analyticsEvents;
  }

  /**
   * The link preview controller is supplied from outside rather than created by the fragment
   * itself.
   */
  public static void injectPostModel(PostOnWallFragment instance, LinkPreviewController postOptionsDialogFragment)
  {
    instance.previewCardLoader = postOptionsDialogFragment;
  }

  public static void injectPostState(PostOnWallFragment instance, PostsFeedService postsFeedService)
  {
    // The PostsFeedService is stored as postsRepository. WallPagerImmersiveFragmentInjector keeps
    // the same type under postsFeedService.
    instance.postsRepository = postsFeedService;
  }

  public static void injectPostSync(PostOnWallFragment instance, CacheStatus cacheStatus)
  {
    // CacheStatus lands in localDataStorage, and the value is stored without a null check.
    instance.localDataStorage = cacheStatus;
  }

  /**
   * Despite the Tracker name, this sets network (the connectivity check).
   */
  public static void injectPostTracker(PostOnWallFragment instance, NetworkUtils networkUtils)
  {
    instance.network = networkUtils;
  }
}
