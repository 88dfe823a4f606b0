/*
 * Fills the four injectable fields of a WallPagerImmersiveFragment through Dagger's
 * MembersInjector. The constructor stores one provider per dependency. injectMembers fetches a
 * value from each and writes it through a static setter. It shares HashtagsRepository and
 * GroupRepository with WallFragmentInjector, but its posts come from a PendingPostsSource and a
 * PostsFeedService rather than a WallPostService and a PostCache.
 */
package app.groupdetail;

import javax.inject.Provider;

import uk.co.valroro.domain.wall.immersive.WallPagerImmersiveFragment;

import app.groups.friends.GroupRepository;
import app.client.core.data.source.repository.hashtags.HashtagsRepository;
import app.posts.feed.PendingPostsSource;
import app.posts.feed.PostsFeedService;

public final class WallPagerImmersiveFragmentInjector
    implements dagger.MembersInjector<WallPagerImmersiveFragment>
{
  private final Provider<HashtagsRepository> hashtagsRepositoryProvider;

  private final Provider<GroupRepository> groupRepositoryProvider;

  private final Provider<PendingPostsSource> pendingPostsSourceProvider;

  private final Provider<PostsFeedService> postsFeedServiceProvider;

  public WallPagerImmersiveFragmentInjector(Provider<HashtagsRepository> hashtagsRepositoryProvider, Provider<GroupRepository> groupRepositoryProvider, Provider<PendingPostsSource> pendingPostsSourceProvider, Provider<PostsFeedService> postsFeedServiceProvider) {
    this.hashtagsRepositoryProvider = hashtagsRepositoryProvider;
    this.groupRepositoryProvider = groupRepositoryProvider;
    this.pendingPostsSourceProvider = pendingPostsSourceProvider;
    this.postsFeedServiceProvider = postsFeedServiceProvider;
  }

  @Override
  public void injectMembers(WallPagerImmersiveFragment instance) {
    // Values are fetched and assigned one at a time in this order. A failing get() leaves the
    // later fields unset, and nothing checks for null.
    injectImmersiveFilter(instance, hashtagsRepositoryProvider.get());
    injectImmersiveLoader(instance, groupRepositoryProvider.get());
    injectImmersiveModel(instance, pendingPostsSourceProvider.get());
    injectImmersiveState(instance, postsFeedServiceProvider.get());
  }

  public static void injectImmersiveFilter(WallPagerImmersiveFragment instance, HashtagsRepository hashtagsRepository)
  {
    instance.hashtagsRepository = hashtagsRepository;
  }

  public static void injectImmersiveLoader(WallPagerImmersiveFragment instance, GroupRepository groupRepository)
  {
    // The target here is groupRepository, singular, unlike the groupsRepository field filled by
    // WallFragmentInjector.
    instance.groupRepository = groupRepository;
  }

  public static void injectImmersiveModel(WallPagerImmersiveFragment instance, PendingPostsSource pendingPostsSource)
  {
    instance.pendingPostsSource = pendingPostsSource;
  }

  public static void injectImmersiveState(WallPagerImmersiveFragment instance, PostsFeedService postsFeedService)
  {
    // PostOnWallFragmentInjector assigns this same PostsFeedService type to a field named
    // postsRepository on its fragment.
    instance.postsFeedService = postsFeedService;
  }
}
