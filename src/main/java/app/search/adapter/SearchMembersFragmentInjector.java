/*
 * Fills six dependencies of an existing SearchMembersFragment, as a Dagger MembersInjector. The
 * providers are stored at construction, and each is asked once per injectMembers call, in
 * constructor order. Each value goes to a static setter that assigns one field, and these setters
 * can also be called on their own. The types, order and setter names match
 * SearchArticlesMembersInjector and SearchMembersInjector, but the target fragment differs.
 */
package app.search.adapter;

import javax.inject.Provider;

import dagger.MembersInjector;

import uk.co.valroro.domain.search.SearchMembersFragment;

import app.analytics.events.AnalyticsEvents;
import app.archive.repository.ArchiveRepository;
import app.conversation.repository.ConversationRepository;
import app.groups.friends.GroupRepository;

import app.client.core.data.source.repository.hashtags.HashtagsRepository;
import uk.co.valroro.disciple.core.service.subscription.BillingService;

/**
 * SearchMembersFragment is outside this package, so its injected fields must be public.
 */
public final class SearchMembersFragmentInjector implements MembersInjector<SearchMembersFragment> {
    private final Provider<ArchiveRepository> archiveRepositoryProvider;

    private final Provider<AnalyticsEvents> postTrackerProvider;

    private final Provider<BillingService> billingServiceProvider;

    private final Provider<HashtagsRepository> hashtagsRepositoryProvider;

    private final Provider<GroupRepository> groupsRepositoryProvider;

    private final Provider<ConversationRepository> conversationRepositoryProvider;

    /**
     * Only keeps the providers; resolving them is deferred to injectMembers.
     */
    public SearchMembersFragmentInjector(Provider<ArchiveRepository> archiveRepositoryProvider, Provider<AnalyticsEvents> postTrackerProvider, Provider<BillingService> billingServiceProvider, Provider<HashtagsRepository> hashtagsRepositoryProvider, Provider<GroupRepository> groupsRepositoryProvider, Provider<ConversationRepository> conversationRepositoryProvider) {
        this.archiveRepositoryProvider = archiveRepositoryProvider;
        this.postTrackerProvider = postTrackerProvider;
        this.billingServiceProvider = billingServiceProvider;
        this.hashtagsRepositoryProvider = hashtagsRepositoryProvider;
        this.groupsRepositoryProvider = groupsRepositoryProvider;
        this.conversationRepositoryProvider = conversationRepositoryProvider;
    }

    @Override
    public void injectMembers(SearchMembersFragment instance) {
        // Values are fetched one by one just before their setter. A failure midway leaves the
        // earlier fields filled and the later ones unchanged.
        injectSearchPresenter(instance, archiveRepositoryProvider.get());
        injectSearchHelper(instance, postTrackerProvider.get());
        injectSearchTracker(instance, billingServiceProvider.get());
        injectSearchFilter(instance, hashtagsRepositoryProvider.get());
        injectSearchResults(instance, groupsRepositoryProvider.get());
        injectSearchRouter(instance, conversationRepositoryProvider.get());
    }

    public static void injectSearchPresenter(SearchMembersFragment instance,
                                             ArchiveRepository archiveRepository) {
        // injectSearchPresenter writes archiveRepository; the setter names follow a Search*
        // pattern, not the field names.
        instance.archiveRepository = archiveRepository;
    }

    public static void injectSearchHelper(SearchMembersFragment instance, AnalyticsEvents postTracker) {
        // The AnalyticsEvents goes to postTracker through injectSearchHelper.
        instance.postTracker = postTracker;
    }

    public static void injectSearchTracker(SearchMembersFragment instance, BillingService billingService) {
        // The BillingService is stored by injectSearchTracker in billingService.
        instance.billingService = billingService;
    }

    public static void injectSearchFilter(SearchMembersFragment instance,
                                          HashtagsRepository hashtagsRepository) {
        // HashtagsRepository fills hashtagsRepository via injectSearchFilter.
        instance.hashtagsRepository = hashtagsRepository;
    }

    public static void injectSearchResults(SearchMembersFragment instance, GroupRepository groupsRepository) {
        // The GroupRepository lands in groupsRepository through injectSearchResults.
        instance.groupsRepository = groupsRepository;
    }

    public static void injectSearchRouter(SearchMembersFragment instance,
                                          ConversationRepository conversationRepository) {
        // injectSearchRouter stores the ConversationRepository. No null check is made, so a null
        // value is stored as given.
        instance.conversationRepository = conversationRepository;
    }
}
