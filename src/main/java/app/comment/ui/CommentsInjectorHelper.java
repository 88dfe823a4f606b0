package app.comment.ui;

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

import app.client.core.data.source.platform.billing.BillingService;

/**
 * Each method assigns exactly one field of an already constructed fragment and checks nothing, so
 * call order is free and a repeated call simply overwrites the earlier value.
 */
public final class CommentsInjectorHelper implements MembersInjector<AddCommentsFragment> {
    public static void injectCommentsRepository(AddCommentsFragment instance, CommentsRepository commentsRepository) {
        instance.commentsRepository = commentsRepository;
    }

    public static void injectPostCache(AddCommentsFragment instance, PostCache postCache) {
        instance.postsCache = postCache;
    }

    /**
     * Writes to activityResultRouter rather than a field named after the dispatcher type.
     */
    public static void injectActivityResultDispatcher(AddCommentsFragment instance,
                                                      ActivityResultDispatcher activityResultDispatcher) {
        instance.activityResultRouter = activityResultDispatcher;
    }

    public static void injectAppRepository(AddCommentsFragment instance, AppRepository appRepository) {
        instance.appRepository = appRepository;
    }

    /**
     * An AccountService2 lands in the field named accountRepository.
     */
    public static void injectAccountService(AddCommentsFragment instance, AccountService2 accountService) {
        instance.accountRepository = accountService;
    }

    /**
     * A StickerPackSource is stored in stickersRepository.
     */
    public static void injectStickersRepository(AddCommentsFragment instance, StickerPackSource stickersRepository) {
        instance.stickersRepository = stickersRepository;
    }

    public static void injectBillingService(AddCommentsFragment instance, BillingService billingService) {
        instance.billingService = billingService;
    }

    /**
     * The field keeps the factory name even though its type is PaywallProvider.
     */
    public static void injectBillingRepositoryFactory(AddCommentsFragment instance,
                                                      PaywallProvider billingRepositoryFactory) {
        instance.billingRepositoryFactory = billingRepositoryFactory;
    }

    public static void injectSubscriptionRepository(AddCommentsFragment instance,
                                                    SubscriptionRepository subscriptionRepository) {
        instance.subscriptionRepository = subscriptionRepository;
    }

    public static void injectEventBus(AddCommentsFragment instance, InAppEventBus eventBus) {
        instance.eventBus = eventBus;
    }

    public static void injectPreviewCardRepository(AddCommentsFragment instance,
                                                   PreviewCardRepository2 previewCardRepository) {
        instance.previewCardRepository = previewCardRepository;
    }
}
