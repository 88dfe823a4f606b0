/*
 * Injects eleven dependencies into an existing AddCommentsFragment, as a Dagger MembersInjector.
 * The constructor only stores one Provider per dependency. injectMembers asks each provider once,
 * in a fixed order, and passes the result to a matching static setter that writes one fragment
 * field. The static setters can also be called on their own to fill a single field. Nothing is
 * cached in this class, so every injectMembers call goes back to the providers, and whether that
 * yields new objects is up to them.
 */
package app.comment.ui;

import javax.inject.Provider;

import dagger.MembersInjector;

import uk.co.valroro.disciple.core.repository.app.AppRepository;
import uk.co.valroro.disciple.core.repository.precard.PreviewCardRepository2;

import account.auth.AccountService2;
import app.billing.android.PaywallProvider;
import app.comments.model.CommentsRepository;
import app.inapp.event.InAppEventBus;
import app.media.picker.ActivityResultDispatcher;
import app.stickers2.StickerPackSource;
import app.subscription.SubscriptionRepository;
import posts.cache.PostCache;

import uk.co.valroro.disciple.core.service.subscription.BillingService;

/**
 * AddCommentsFragment is in this same package, so the fields written below need only package
 * access, not public.
 */
public final class CommentsInjectorHelper implements MembersInjector<AddCommentsFragment> {
    private final Provider<CommentsRepository> commentsRepositoryProvider;

    private final Provider<PostCache> postCacheProvider;

    private final Provider<ActivityResultDispatcher> activityResultDispatcherProvider;

    private final Provider<AppRepository> appRepositoryProvider;

    private final Provider<AccountService2> accountServiceProvider;

    private final Provider<StickerPackSource> stickersRepositoryProvider;

    private final Provider<BillingService> billingServiceProvider;

    private final Provider<PaywallProvider> billingRepositoryFactoryProvider;

    private final Provider<SubscriptionRepository> subscriptionRepositoryProvider;

    private final Provider<InAppEventBus> eventBusProvider;

    private final Provider<PreviewCardRepository2> previewCardRepositoryProvider;

    /**
     * Only stores the providers and calls none of them, so a provider that cannot deliver shows up
     * first when injectMembers runs, not here.
     */
    public CommentsInjectorHelper(Provider<CommentsRepository> commentsRepositoryProvider, Provider<PostCache> postCacheProvider, Provider<ActivityResultDispatcher> activityResultDispatcherProvider, Provider<AppRepository> appRepositoryProvider, Provider<AccountService2> accountServiceProvider, Provider<StickerPackSource> stickersRepositoryProvider, Provider<BillingService> billingServiceProvider, Provider<PaywallProvider> billingRepositoryFactoryProvider, Provider<SubscriptionRepository> subscriptionRepositoryProvider, Provider<InAppEventBus> eventBusProvider, Provider<PreviewCardRepository2> previewCardRepositoryProvider) {
        this.commentsRepositoryProvider = commentsRepositoryProvider;
        this.postCacheProvider = postCacheProvider;
        this.activityResultDispatcherProvider = activityResultDispatcherProvider;
        this.appRepositoryProvider = appRepositoryProvider;
        this.accountServiceProvider = accountServiceProvider;
        this.stickersRepositoryProvider = stickersRepositoryProvider;
        this.billingServiceProvider = billingServiceProvider;
        this.billingRepositoryFactoryProvider = billingRepositoryFactoryProvider;
        this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
        this.eventBusProvider = eventBusProvider;
        this.previewCardRepositoryProvider = previewCardRepositoryProvider;
    }

    @Override
    public void injectMembers(AddCommentsFragment instance) {
        // Each get() runs just before its setter. If a provider throws partway through, the fields
        // set before it stay set and the later ones keep whatever they held.
        injectCommentsRepository(instance, commentsRepositoryProvider.get());
        injectPostCache(instance, postCacheProvider.get());
        injectActivityResultDispatcher(instance, activityResultDispatcherProvider.get());
        injectAppRepository(instance, appRepositoryProvider.get());
        injectAccountService(instance, accountServiceProvider.get());
        injectStickersRepository(instance, stickersRepositoryProvider.get());
        injectBillingService(instance, billingServiceProvider.get());
        injectBillingRepositoryFactory(instance, billingRepositoryFactoryProvider.get());
        injectSubscriptionRepository(instance, subscriptionRepositoryProvider.get());
        injectEventBus(instance, eventBusProvider.get());
        injectPreviewCardRepository(instance, previewCardRepositoryProvider.get());
    }

    public static void injectCommentsRepository(AddCommentsFragment instance, CommentsRepository commentsRepository) {
        // There is no null check in any of these setters: a null from the provider is stored as
        // is.
        instance.commentsRepositoryV2 = commentsRepository;
    }

    public static void injectPostCache(AddCommentsFragment instance, PostCache postCache) {
        // The value goes to postsV2Cache. The setter name and field name differ, so search by
        // field when renaming.
        instance.postsV2Cache = postCache;
    }

    public static void injectActivityResultDispatcher(AddCommentsFragment instance,
                                                      ActivityResultDispatcher activityResultDispatcher) {
        // The target field is activityResultRouter, filled from an ActivityResultDispatcher.
        instance.activityResultRouter = activityResultDispatcher;
    }

    public static void injectAppRepository(AddCommentsFragment instance, AppRepository appRepository) {
        instance.appRepository = appRepository;
    }

    public static void injectAccountService(AddCommentsFragment instance, AccountService2 accountService) {
        // The AccountService2 is stored in the field named accountRepository.
        instance.accountRepository = accountService;
    }

    public static void injectStickersRepository(AddCommentsFragment instance, StickerPackSource stickersRepository) {
        // StickerPackSource fills stickersRepository.
        instance.stickersRepository = stickersRepository;
    }

    public static void injectBillingService(AddCommentsFragment instance, BillingService billingService) {
        // This BillingService is separate from the PaywallProvider that the next setter stores.
        instance.billingService = billingService;
    }

    public static void injectBillingRepositoryFactory(AddCommentsFragment instance,
                                                      PaywallProvider billingRepositoryFactory) {
        // The PaywallProvider is kept under billingRepositoryFactory.
        instance.billingRepositoryFactory = billingRepositoryFactory;
    }

    public static void injectSubscriptionRepository(AddCommentsFragment instance,
                                                    SubscriptionRepository subscriptionRepository) {
        // SubscriptionRepository goes straight into subscriptionRepository.
        instance.subscriptionRepository = subscriptionRepository;
    }

    public static void injectEventBus(AddCommentsFragment instance, InAppEventBus eventBus) {
        // The InAppEventBus lands in discipleEventBus.
        instance.discipleEventBus = eventBus;
    }

    public static void injectPreviewCardRepository(AddCommentsFragment instance,
                                                   PreviewCardRepository2 previewCardRepository) {
        // This is called last in injectMembers, so it is the final field filled on a full
        // injection.
        instance.previewCardRepository = previewCardRepository;
    }
}
