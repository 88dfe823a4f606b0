package app.comment.ui;

import dagger.MembersInjector;

import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor;
import uk.co.valroro.disciple.core.repository.app.AppRepository;
import uk.co.valroro.domain.post.CommentsFragmentV2;

import account.auth.AccountService2;
import app.billing.android.PaywallProvider;
import app.comments.model.CommentsRepository;
import app.haptics.ImageCallback;
import app.inapp.event.InAppEventBus;
import app.client.core.data.source.repository.posts.PostsRepository;
import app.subscription.SubscriptionRepository;
import posts.cache.PostCache;

/**
 * Assigns fields one by one on an existing fragment; no argument is checked, so a null passed in
 * is stored unchanged.
 */
public final class CommentsMembersInjector implements MembersInjector<CommentsFragmentV2> {
    /**
     * Despite the presenter name this sets accountRepository.
     */
    public static void injectCommentsPresenter(CommentsFragmentV2 instance, AccountService2 accountRepository) {
        instance.accountRepository = accountRepository;
    }

    public static void injectPostsRepository(CommentsFragmentV2 instance, PostsRepository postsRepository) {
        instance.postsRepository = postsRepository;
    }

    public static void injectSubscriptionRepository(CommentsFragmentV2 instance,
                                                    SubscriptionRepository subscriptionRepository) {
        instance.subscriptionRepository = subscriptionRepository;
    }

    public static void injectPostCache(CommentsFragmentV2 instance, PostCache postsCache) {
        instance.postsCache = postsCache;
    }

    public static void injectDeepLinkExecutor(CommentsFragmentV2 instance, DeepLinkExecutor deepLinkExecutor) {
        instance.deepLinkExecutor = deepLinkExecutor;
    }

    /**
     * Stores the PaywallProvider in androidBillingRepositoryFactory, a name differing from the one
     * used by the add-comments fragment.
     */
    public static void injectBillingRepositoryFactory(CommentsFragmentV2 instance,
                                                      PaywallProvider androidBillingRepositoryFactory) {
        instance.androidBillingRepositoryFactory = androidBillingRepositoryFactory;
    }

    public static void injectAppRepository(CommentsFragmentV2 instance, AppRepository appRepository) {
        instance.appRepository = appRepository;
    }

    public static void injectCommentsRepository(CommentsFragmentV2 instance,
                                                CommentsRepository commentsRepository) {
        instance.commentsRepository = commentsRepository;
    }

    public static void injectEventBus(CommentsFragmentV2 instance, InAppEventBus eventBus) {
        instance.eventBus = eventBus;
    }

    /**
     * The ImageCallback goes into the field named haptic.
     */
    public static void injectImageCallback(CommentsFragmentV2 instance, ImageCallback imageCallback) {
        instance.haptic = imageCallback;
    }
}
