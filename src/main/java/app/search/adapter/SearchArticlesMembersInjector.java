package app.search.adapter;

import dagger.MembersInjector;

import uk.co.valroro.domain.search.SearchArticlesFragment;

import app.analytics.events.AnalyticsEvents;
import app.archive.repository.ArchiveRepository;
import app.conversation.repository.ConversationRepository;
import app.groups.friends.GroupRepository;

import app.client.core.data.source.repository.hashtags.HashtagsRepository;
import app.client.core.data.source.platform.billing.BillingService;

/**
 * Same six fields and same misleading method names as the other two search injectors; a change to
 * one of them usually needs the same change in the others.
 */
public final class SearchArticlesMembersInjector implements MembersInjector<SearchArticlesFragment> {
    /**
     * The presenter-named method sets archiveRepository.
     */
    public static void injectSearchPresenter(SearchArticlesFragment instance,
                                             ArchiveRepository archiveRepository) {
        instance.archiveRepository = archiveRepository;
    }

    /**
     * Stores an AnalyticsEvents instance in postTracker.
     */
    public static void injectSearchHelper(SearchArticlesFragment instance, AnalyticsEvents postTracker) {
        instance.postTracker = postTracker;
    }

    /**
     * The tracker-named method actually sets billingService.
     */
    public static void injectSearchTracker(SearchArticlesFragment instance, BillingService billingService) {
        instance.billingService = billingService;
    }

    public static void injectSearchFilter(SearchArticlesFragment instance,
                                          HashtagsRepository hashtagsRepository) {
        instance.hashtagsRepository = hashtagsRepository;
    }

    /**
     * The results-named method sets groupsRepository.
     */
    public static void injectSearchResults(SearchArticlesFragment instance, GroupRepository groupsRepository) {
        instance.groupsRepository = groupsRepository;
    }

    /**
     * The router-named method sets conversationRepository.
     */
    public static void injectSearchRouter(SearchArticlesFragment instance,
                                          ConversationRepository conversationRepository) {
        instance.conversationRepository = conversationRepository;
    }
}
