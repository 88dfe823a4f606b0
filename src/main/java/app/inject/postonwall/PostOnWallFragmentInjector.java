package app.inject.postonwall;

import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2;
import uk.co.valroro.domain.wall.addpost.PostOnWallFragment;

import app.analytics.events.AnalyticsEvents;
import app.mediaplayer.notify.LinkPreviewController;
import app.api.cache.CacheStatus;
import app.posts.feed.PostsFeedService;
import app.network.NetworkUtils;

/**
 * Setters for PostOnWallFragment; each assigns one field, and the suffix in the method name
 * (Config, Model, State) says nothing about what is set.
 */
public final class PostOnWallFragmentInjector
    implements dagger.MembersInjector<PostOnWallFragment>
{
  public static void injectLiveStreamRepository(PostOnWallFragment instance, LiveStreamRepository2 liveStreamRepository2)
  {
    instance.liveStreamRepository = liveStreamRepository2;
  }

  public static void injectPostConfig(PostOnWallFragment instance, AnalyticsEvents analyticsEvents)
  {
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
    instance.postsRepository = postsFeedService;
  }

  public static void injectPostSync(PostOnWallFragment instance, CacheStatus cacheStatus)
  {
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
