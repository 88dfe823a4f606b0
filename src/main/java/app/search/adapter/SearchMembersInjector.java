/*
 * Injects six dependencies into an existing SearchFragment, as a Dagger MembersInjector. The
 * constructor holds one provider per type. injectMembers pulls each value once and passes it to a
 * static setter that writes a single public field. The setter set and call order mirror the other
 * two search injectors, so a change to one of them is likely to be needed in the others.
 */
package app.search.adapter;

import javax.inject.Provider;

import dagger.MembersInjector;

import uk.co.valroro.domain.search.SearchFragment;

import app.analytics.events.AnalyticsEvents;
import app.archive.repository.ArchiveRepository;
import app.conversation.repository.ConversationRepository;
import app.groups.friends.GroupRepository;

import app.client.core.data.source.repository.hashtags.HashtagsRepository;
import uk.co.valroro.disciple.core.service.subscription.BillingService;

/**
 * SearchFragment sits in another package, so every field this class assigns must be public.
 */
public final class SearchMembersInjector implements MembersInjector<SearchFragment> {
    private final Provider<ArchiveRepository> archiveRepositoryProvider;

    private final Provider<AnalyticsEvents> postTrackerProvider;

    private final Provider<BillingService> billingServiceProvider;

    private final Provider<HashtagsRepository> hashtagsRepositoryProvider;

    private final Provider<GroupRepository> groupsRepositoryProvider;

    private final Provider<ConversationRepository> conversationRepositoryProvider;

    /**
     * No provider is called here; all of them are resolved later, in injectMembers.
     */
    public SearchMembersInjector(Provider<ArchiveRepository> archiveRepositoryProvider, Provider<AnalyticsEvents> postTrackerProvider, Provider<BillingService> billingServiceProvider, Provider<HashtagsRepository> hashtagsRepositoryProvider, Provider<GroupRepository> groupsRepositoryProvider, Provider<ConversationRepository> conversationRepositoryProvider) {
        this.archiveRepositoryProvider = archiveRepositoryProvider;
        this.postTrackerProvider = postTrackerProvider;
        this.billingServiceProvider = billingServiceProvider;
        this.hashtagsRepositoryProvider = hashtagsRepositoryProvider;
        this.groupsRepositoryProvider = groupsRepositoryProvider;
        this.conversationRepositoryProvider = conversationRepositoryProvider;
    }

    @Override
    public void injectMembers(SearchFragment instance) {
        // Calls run in constructor order. If a get() throws, the fields written before it remain
        // and the rest keep their previous values.
        injectSearchPresenter(instance, archiveRepositoryProvider.get());
        injectSearchHelper(instance, postTrackerProvider.get());
        injectSearchTracker(instance, billingServiceProvider.get());
        injectSearchFilter(instance, hashtagsRepositoryProvider.get());
        injectSearchResults(instance, groupsRepositoryProvider.get());
        injectSearchRouter(instance, conversationRepositoryProvider.get());
    }

    public static void injectSearchPresenter(SearchFragment instance, ArchiveRepository archiveRepository) {
        // injectSearchPresenter fills archiveRepository, not a presenter.
        instance.archiveRepository = archiveRepository;
    }

    public static void injectSearchHelper(SearchFragment instance, AnalyticsEvents postTracker) {
        // The AnalyticsEvents is held in postTracker.
        instance.postTracker = postTracker;
    }

    public static void injectSearchTracker(SearchFragment instance, BillingService billingService) {
        // injectSearchTracker stores the BillingService.
        instance.billingService = billingService;
    }

    public static void injectSearchFilter(SearchFragment instance, HashtagsRepository hashtagsRepository) {
        // HashtagsRepository goes into hashtagsRepository.
        instance.hashtagsRepository = hashtagsRepository;
    }

    public static void injectSearchResults(SearchFragment instance, GroupRepository groupsRepository) {
        // injectSearchResults writes groupsRepository from the GroupRepository.
        instance.groupsRepository = groupsRepository;
    }

    public static void injectSearchRouter(SearchFragment instance, ConversationRepository
            conversationRepository) {
        // This is the last field injectMembers fills. Any value, null included, is stored without
        // a check.
        instance.conversationRepository = conversationRepository;
    }
}
