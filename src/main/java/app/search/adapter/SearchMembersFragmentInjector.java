package app.search.adapter;

import dagger.MembersInjector;

import uk.co.valroro.domain.search.SearchMembersFragment;

import app.analytics.events.AnalyticsEvents;
import app.archive.repository.ArchiveRepository;
import app.conversation.repository.ConversationRepository;
import app.groups.friends.GroupRepository;

import app.client.core.data.source.repository.hashtags.HashtagsRepository;
import app.client.core.data.source.platform.billing.BillingService;

/**
 * Mirrors the other two search injectors field for field; each method assigns exactly one field
 * and validates nothing.
 */
public final class SearchMembersFragmentInjector implements MembersInjector<SearchMembersFragment> {
    public static void injectSearchPresenter(SearchMembersFragment instance,
                                             ArchiveRepository archiveRepository) {
        instance.archiveRepository = archiveRepository;
    }

    public static void injectSearchHelper(SearchMembersFragment instance, AnalyticsEvents postTracker) {
        instance.postTracker = postTracker;
    }

    /**
     * Despite the tracker name this sets billingService.
     */
    public static void injectSearchTracker(SearchMembersFragment instance, BillingService billingService) {
        instance.billingService = billingService;
    }

    public static void injectSearchFilter(SearchMembersFragment instance,
                                          HashtagsRepository hashtagsRepository) {
        instance.hashtagsRepository = hashtagsRepository;
    }

    /**
     * The results-named method sets groupsRepository.
     */
    public static void injectSearchResults(SearchMembersFragment instance, GroupRepository groupsRepository) {
        instance.groupsRepository = groupsRepository;
    }

    public static void injectSearchRouter(SearchMembersFragment instance,
                                          ConversationRepository conversationRepository) {
        instance.conversationRepository = conversationRepository;
    }
}
