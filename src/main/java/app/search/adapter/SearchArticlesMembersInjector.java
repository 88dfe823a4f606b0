/*
 * Fills six dependencies of an existing SearchArticlesFragment, as a Dagger MembersInjector. The
 * constructor only stores providers. injectMembers asks each one in turn and passes its value to a
 * static setter that writes a single field, and those setters can also be called alone. The two
 * other search injectors shown inject the same six types in the same order, using the same setter
 * names.
 */
package app.search.adapter;

import javax.inject.Provider;

import dagger.MembersInjector;

import uk.co.valroro.domain.search.SearchArticlesFragment;

import app.analytics.events.AnalyticsEvents;
import app.archive.repository.ArchiveRepository;
import app.conversation.repository.ConversationRepository;
import app.groups.friends.GroupRepository;

import app.client.core.data.source.repository.hashtags.HashtagsRepository;
import uk.co.valroro.disciple.core.service.subscription.BillingService;

/**
 * The fragment is in another package, so every field written below must be public.
 */
public final class SearchArticlesMembersInjector implements MembersInjector<SearchArticlesFragment> {
    private final Provider<ArchiveRepository> archiveRepositoryProvider;

    private final Provider<AnalyticsEvents> postTrackerProvider;

    private final Provider<BillingService> billingServiceProvider;

    private final Provider<HashtagsRepository> hashtagsRepositoryProvider;

    private final Provider<GroupRepository> groupsRepositoryProvider;

    private final Provider<ConversationRepository> conversationRepositoryProvider;

    /**
     * Argument order matches the order injectMembers resolves them in. The providers are not
     * called here.
     */
    public SearchArticlesMembersInjector(Provider<ArchiveRepository> archiveRepositoryProvider, Provider<AnalyticsEvents> postTrackerProvider, Provider<BillingService> billingServiceProvider, Provider<HashtagsRepository> hashtagsRepositoryProvider, Provider<GroupRepository> groupsRepositoryProvider, Provider<ConversationRepository> conversationRepositoryProvider) {
        this.archiveRepositoryProvider = archiveRepositoryProvider;
        this.postTrackerProvider = postTrackerProvider;
        this.billingServiceProvider = billingServiceProvider;
        this.hashtagsRepositoryProvider = hashtagsRepositoryProvider;
        this.groupsRepositoryProvider = groupsRepositoryProvider;
        this.conversationRepositoryProvider = conversationRepositoryProvider;
    }

    @Override
    public void injectMembers(SearchArticlesFragment instance) {
        // A provider that throws stops injection at that point: earlier fields are set and later
        // ones keep their old values.
        injectSearchPresenter(instance, archiveRepositoryProvider.get());
        injectSearchHelper(instance, postTrackerProvider.get());
        injectSearchTracker(instance, billingServiceProvider.get());
        injectSearchFilter(instance, hashtagsRepositoryProvider.get());
        injectSearchResults(instance, groupsRepositoryProvider.get());
        injectSearchRouter(instance, conversationRepositoryProvider.get());
    }

    public static void injectSearchPresenter(SearchArticlesFragment instance,
                                             ArchiveRepository archiveRepository) {
        // The Search* setter names do not describe the fields: injectSearchPresenter stores the
        // ArchiveRepository in archiveRepository.
        instance.archiveRepository = archiveRepository;
    }

    public static void injectSearchHelper(SearchArticlesFragment instance, AnalyticsEvents postTracker) {
        // injectSearchHelper keeps the AnalyticsEvents in postTracker.
        instance.postTracker = postTracker;
    }

    public static void injectSearchTracker(SearchArticlesFragment instance, BillingService billingService) {
        // injectSearchTracker stores the BillingService, not a tracker.
        instance.billingService = billingService;
    }

    public static void injectSearchFilter(SearchArticlesFragment instance,
                                          HashtagsRepository hashtagsRepository) {
        // injectSearchFilter fills hashtagsRepository.
        instance.hashtagsRepository = hashtagsRepository;
    }

    public static void injectSearchResults(SearchArticlesFragment instance, GroupRepository groupsRepository) {
        // injectSearchResults writes the GroupRepository into groupsRepository.
        instance.groupsRepository = groupsRepository;
    }

    public static void injectSearchRouter(SearchArticlesFragment instance,
                                          ConversationRepository conversationRepository) {
        // injectSearchRouter stores the ConversationRepository. As with every setter here, a null
        // from the provider is assigned unchecked.
        instance.conversationRepository = conversationRepository;
    }
}
