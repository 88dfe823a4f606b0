package app.groupdetail;

import uk.co.valroro.domain.wall.immersive.WallPagerImmersiveFragment;

import app.groups.friends.GroupRepository;
import app.client.core.data.source.repository.hashtags.HashtagsRepository;
import app.posts.feed.PendingPostsSource;
import app.posts.feed.PostsFeedService;

/**
 * Setters for WallPagerImmersiveFragment; each writes one field, so the order of calls is free.
 */
public final class WallPagerImmersiveFragmentInjector
    implements dagger.MembersInjector<WallPagerImmersiveFragment>
{
  public static void injectImmersiveFilter(WallPagerImmersiveFragment instance, HashtagsRepository hashtagsRepository)
  {
    instance.hashtagsRepository = hashtagsRepository;
  }

  public static void injectImmersiveLoader(WallPagerImmersiveFragment instance, GroupRepository groupRepository)
  {
    instance.groupRepository = groupRepository;
  }

  /**
   * The PendingPostsSource is stored in pendingPostsSource; the Model name does not describe it.
   */
  public static void injectImmersiveModel(WallPagerImmersiveFragment instance, PendingPostsSource pendingPostsSource)
  {
    instance.pendingPostsSource = pendingPostsSource;
  }

  public static void injectImmersiveState(WallPagerImmersiveFragment instance, PostsFeedService postsFeedService)
  {
    instance.postsFeedService = postsFeedService;
  }
}
