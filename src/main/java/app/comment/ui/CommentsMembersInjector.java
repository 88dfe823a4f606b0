/*
 * Injects ten dependencies into an existing CommentsFragmentV2, as a Dagger MembersInjector. The
 * constructor keeps one Provider each. injectMembers pulls each value once, in constructor order,
 * and routes it through a static setter that assigns one fragment field. Several setter names do
 * not match the field they write, so each field is named at its setter below. AddCommentsFragment
 * takes several of the same types through its own injector.
 */
package app.comment.ui;

import javax.inject.Provider;

import dagger.MembersInjector;

import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor;
import uk.co.valroro.disciple.core.repository.app.AppRepository;
import uk.co.valroro.domain.post.CommentsFragmentV2;

import account.auth.AccountService2;
import app.billing.android.PaywallProvider;
import app.comments.model.CommentsRepository;
import app.haptics.ImageCallback;
import app.inapp.event.InAppEventBus;
import app.posts.feed.WallPostService;
import app.subscription.SubscriptionRepository;
import posts.cache.PostCache;

/**
 * CommentsFragmentV2 lives in another package, so every field assigned here must be public.
 */
public final class CommentsMembersInjector implements MembersInjector<CommentsFragmentV2> {
    private final Provider<AccountService2> accountRepositoryProvider;

    private final Provider<WallPostService> postsRepositoryProvider;

    private final Provider<SubscriptionRepository> subscriptionRepositoryProvider;

    private final Provider<PostCache> postsCacheProvider;

    private final Provider<DeepLinkExecutor> deepLinkExecutorProvider;

    private final Provider<PaywallProvider> androidBillingRepositoryFactoryProvider;

    private final Provider<AppRepository> appRepositoryProvider;

    private final Provider<CommentsRepository> commentsRepositoryProvider;

    private final Provider<InAppEventBus> eventBusProvider;

    private final Provider<ImageCallback> imageCallbackProvider;

    /**
     * Stores the providers only; resolving them waits until injectMembers.
     */
    public CommentsMembersInjector(Provider<AccountService2> accountRepositoryProvider, Provider<WallPostService> postsRepositoryProvider, Provider<SubscriptionRepository> subscriptionRepositoryProvider, Provider<PostCache> postsCacheProvider, Provider<DeepLinkExecutor> deepLinkExecutorProvider, Provider<PaywallProvider> androidBillingRepositoryFactoryProvider, Provider<AppRepository> appRepositoryProvider, Provider<CommentsRepository> commentsRepositoryProvider, Provider<InAppEventBus> eventBusProvider, Provider<ImageCallback> imageCallbackProvider) {
        this.accountRepositoryProvider = accountRepositoryProvider;
        this.postsRepositoryProvider = postsRepositoryProvider;
        this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
        this.postsCacheProvider = postsCacheProvider;
        this.deepLinkExecutorProvider = deepLinkExecutorProvider;
        this.androidBillingRepositoryFactoryProvider = androidBillingRepositoryFactoryProvider;
        this.appRepositoryProvider = appRepositoryProvider;
        this.commentsRepositoryProvider = commentsRepositoryProvider;
        this.eventBusProvider = eventBusProvider;
        this.imageCallbackProvider = imageCallbackProvider;
    }

    @Override
    public void injectMembers(CommentsFragmentV2 instance) {
        // Calls run in constructor order. If one get() throws, the earlier fields are already
        // assigned and the rest are left as they were.
        injectCommentsPresenter(instance, accountRepositoryProvider.get());
        injectPostsRepository(instance, postsRepositoryProvider.get());
        injectSubscriptionRepository(instance, subscriptionRepositoryProvider.get());
        injectPostCache(instance, postsCacheProvider.get());
        injectDeepLinkExecutor(instance, deepLinkExecutorProvider.get());
        injectBillingRepositoryFactory(instance, androidBillingRepositoryFactoryProvider.get());
        injectAppRepository(instance, appRepositoryProvider.get());
        injectCommentsRepository(instance, commentsRepositoryProvider.get());
        injectEventBus(instance, eventBusProvider.get());
        injectImageCallback(instance, imageCallbackProvider.get());
    }

    public static void injectCommentsPresenter(CommentsFragmentV2 instance, AccountService2 accountRepository) {
        // Despite the setter's name, this stores the AccountService2 in accountRepository; no
        // presenter is involved.
        instance.accountRepository = accountRepository;
    }

    public static void injectPostsRepository(CommentsFragmentV2 instance, WallPostService postsRepository) {
        // The WallPostService fills postsRepository.
        instance.postsRepository = postsRepository;
    }

    public static void injectSubscriptionRepository(CommentsFragmentV2 instance,
                                                    SubscriptionRepository subscriptionRepository) {
        // No checks are made in these setters: null from a provider is written unchanged.
        instance.subscriptionRepository = subscriptionRepository;
    }

    public static void injectPostCache(CommentsFragmentV2 instance, PostCache postsCache) {
        // The PostCache goes to postsCache. The other comments fragment's injector names its field
        // postsV2Cache.
        instance.postsCache = postsCache;
    }

    public static void injectDeepLinkExecutor(CommentsFragmentV2 instance, DeepLinkExecutor deepLinkExecutor) {
        // DeepLinkExecutor fills deepLinkExecutor.
        instance.deepLinkExecutor = deepLinkExecutor;
    }

    public static void injectBillingRepositoryFactory(CommentsFragmentV2 instance,
                                                      PaywallProvider androidBillingRepositoryFactory) {
        // The PaywallProvider is stored under androidBillingRepositoryFactory.
        instance.androidBillingRepositoryFactory = androidBillingRepositoryFactory;
    }

    public static void injectAppRepository(CommentsFragmentV2 instance, AppRepository appRepository) {
        // AppRepository goes to appRepository.
        instance.appRepository = appRepository;
    }

    public static void injectCommentsRepository(CommentsFragmentV2 instance,
                                                CommentsRepository commentsRepository) {
        // CommentsRepository fills commentsRepository.
        instance.commentsRepository = commentsRepository;
    }

    public static void injectEventBus(CommentsFragmentV2 instance, InAppEventBus eventBus) {
        // The InAppEventBus is kept in eventBus.
        instance.eventBus = eventBus;
    }

    public static void injectImageCallback(CommentsFragmentV2 instance, ImageCallback imageCallback) {
        // The ImageCallback is stored in haptic, the last field filled by injectMembers.
        instance.haptic = imageCallback;
    }
}
