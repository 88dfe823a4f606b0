/*
 * Holds only a static helper that builds an ArticleLikesService from an ArticleService via
 * ApiModule.articleRepository, throwing a NullPointerException if the module returns null.
 */
package app.di;

import dagger.internal.Preconditions;

import uk.co.valroro.application.ApiModule;

import article.repository.ArticleLikesService;
import app.core.service.articles.ArticleService;

public final class DataBindingFactory {
    public static ArticleLikesService provideDataBinding(ApiModule instance, ArticleService articleService) {
        ArticleLikesService service = instance.articleRepository(articleService);
        Preconditions.checkNotNullFromProvides(service);
        return service;
    }
}
