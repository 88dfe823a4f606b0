package app.article.like;

import uk.co.valroro.domain.article.ArticleFragment;

import article.repository.ArticleLikesService;
import app.haptics.ImageCallback;
import app.dialog2.ResourceStrings;
import app.dialog2.ShareHelper;

/**
 * Static setters that write one collaborator each into an ArticleFragment field; the method names
 * do not match the field they set, so go by the parameter type and the assigned field.
 */
public final class ArticleFragmentInjector
    implements dagger.MembersInjector<ArticleFragment>
{
  public static void injectNavigator(ArticleFragment instance, ResourceStrings resourceStrings)
  {
    instance.stringProvider = resourceStrings;
  }

  public static void injectPresenter(ArticleFragment instance, ArticleLikesService articleRepository)
  {
    instance.articleRepository = articleRepository;
  }

  /**
   * Stores the ImageCallback in the field named heptic.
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
