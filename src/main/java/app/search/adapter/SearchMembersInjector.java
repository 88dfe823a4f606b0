package app.search.adapter;

import dagger.MembersInjector;

import uk.co.valroro.domain.search.SearchFragment;

import app.analytics.events.AnalyticsEvents;
import app.archive.repository.ArchiveRepository;
import app.conversation.repository.ConversationRepository;
import app.groups.friends.GroupRepository;

import app.client.core.data.source.repository.hashtags.HashtagsRepository;
import app.client.core.data.source.platform.billing.BillingService;

/**
 * Method names do not describe their targets, for example injectSearchTracker sets billingService;
 * match each method by its parameter type, not by its name.
 */
public final class SearchMembersInjector implements MembersInjector<SearchFragment> {
    public static void injectSearchPresenter(SearchFragment instance, ArchiveRepository archiveRepository) {
        instance.archiveRepository = archiveRepository;
    }

    public static void injectSearchHelper(SearchFragment instance, AnalyticsEvents postTracker) {
        instance.postTracker = postTracker;
    }

    public static void injectSearchTracker(SearchFragment instance, BillingService billingService) {
        instance.billingService = billingService;
    }

    /**
     * The filter-named method sets hashtagsRepository.
     */
    public static void injectSearchFilter(SearchFragment instance, HashtagsRepository hashtagsRepository) {
        instance.hashtagsRepository = hashtagsRepository;
    }

    public static void injectSearchResults(SearchFragment instance, GroupRepository groupsRepository) {
        instance.groupsRepository = groupsRepository;
    }

    /**
     * The router-named method sets conversationRepository.
     */
    public static void injectSearchRouter(SearchFragment instance, ConversationRepository
            conversationRepository) {
        instance.conversationRepository = conversationRepository;
    }
}
