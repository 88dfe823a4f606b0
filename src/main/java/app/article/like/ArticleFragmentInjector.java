/*
 * Fills the four injectable fields of an ArticleFragment through Dagger's MembersInjector
 * contract. The constructor stores one javax.inject.Provider for each dependency. injectMembers
 * asks each provider for a value and passes it to a matching static setter, which writes it
 * straight onto the fragment. Because the setters are static, any one of them can also be called
 * alone to set a single field.
 */
package app.article.like;

import javax.inject.Provider;

import uk.co.valroro.domain.article.ArticleFragment;

import article.repository.ArticleLikesService;
import app.haptics.ImageCallback;
import app.dialog2.ResourceStrings;
import app.dialog2.ShareHelper;

public final class ArticleFragmentInjector
    implements dagger.MembersInjector<ArticleFragment>
{
  private final Provider<ResourceStrings> resourceStringsProvider;

  private final Provider<ArticleLikesService> articleRepositoryProvider;

  private final Provider<ImageCallback> hepticProvider;

  private final Provider<ShareHelper> shareHelperProvider;

  public ArticleFragmentInjector(Provider<ResourceStrings> resourceStringsProvider, Provider<ArticleLikesService> articleRepositoryProvider, Provider<ImageCallback> hepticProvider, Provider<ShareHelper> shareHelperProvider) {
    this.resourceStringsProvider = resourceStringsProvider;
    this.articleRepositoryProvider = articleRepositoryProvider;
    this.hepticProvider = hepticProvider;
    this.shareHelperProvider = shareHelperProvider;
  }

  @Override
  public void injectMembers(ArticleFragment instance) {
    // Each provider is queried once per injectMembers call, just before its setter runs. A null
    // from a provider is stored as it is. A null fragment fails with NullPointerException at the
    // first field write, after the first get() has already run.
    injectNavigator(instance, resourceStringsProvider.get());
    injectPresenter(instance, articleRepositoryProvider.get());
    injectTracker(instance, hepticProvider.get());
    injectViewModel(instance, shareHelperProvider.get());
  }

  public static void injectNavigator(ArticleFragment instance, ResourceStrings resourceStrings)
  {
    instance.stringProvider = resourceStrings;
  }

  public static void injectPresenter(ArticleFragment instance, ArticleLikesService articleRepository)
  {
    instance.articleRepository = articleRepository;
  }

  /**
   * The ImageCallback is stored in the field named heptic. WallFragmentInjector writes the same
   * type to a field of the same name on its fragment.
   */
  public static void injectTracker(ArticleFragment instance, ImageCallback heptic)
  {
    instance.heptic = heptic;
  }

  public static void injectViewModel(ArticleFragment instance, ShareHelper shareHelper)
  {
    instance.shareHelper = shareHelper;
  }
}
