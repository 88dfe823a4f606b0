/*
 * Carries what the app needs at launch about the signed-in user: owned products and subscriptions,
 * the updates channel, notification counts and the account. The static from turns the server's
 * StartupResponseDto into this holder and filters the owned lists on the way. The getters hand
 * back the stored objects without copying, so a caller that changes a returned list changes this
 * object's list too.
 */
package uk.co.valroro.disciple.core.repository.startup.model;

import java.util.ArrayList;
import java.util.List;

import uk.co.valroro.disciple.core.kernel.model.entity.Account;
import uk.co.valroro.disciple.core.repository.account.model.entity.UserNotifications;
import uk.co.valroro.disciple.core.service.startup.dto.StartupResponseDto;

/**
 * The startup data of the signed-in user, as the app reads it.
 */
public final class StartupResponse {

    private final List<StartupOwnedProduct> ownedProducts;
    private final List<StartupOwnedSubscription> ownedSubscriptions;
    private final String updatesChannel;
    private final UserNotifications notificationCountData;
    private final Account user;

    /**
     * Stores every argument as given, with no null checks, so a caller building one directly can
     * leave the lists null; only from guarantees non-null lists.
     */
    public StartupResponse(List<StartupOwnedProduct> ownedProducts, List<StartupOwnedSubscription> ownedSubscriptions, String updatesChannel,
                           UserNotifications notificationCountData, Account user) {
        this.ownedProducts = ownedProducts;
        this.ownedSubscriptions = ownedSubscriptions;
        this.updatesChannel = updatesChannel;
        this.notificationCountData = notificationCountData;
        this.user = user;
    }

    /**
     * The signed-in user as the server knows it at start; null when nobody is signed in.
     */
    public Account getUser() {
        return user;
    }

    public List<StartupOwnedProduct> getOwnedProducts() {
        return ownedProducts;
    }

    public List<StartupOwnedSubscription> getOwnedSubscriptions() {
        return ownedSubscriptions;
    }

    /**
     * The user's realtime updates channel (without the app's PubNub prefix); null when the server names none.
     */
    public String getUpdatesChannel() {
        return updatesChannel;
    }

    /**
     * The user's notification counts when the app started (the message badge reads them).
     */
    public UserNotifications getNotificationCountData() {
        return notificationCountData;
    }

    /**
     * Entries without a name are dropped.
     */
    public static StartupResponse from(StartupResponseDto dto) {
        // A null list in the DTO yields an empty list here, never null.
        List<StartupOwnedProduct> products = new ArrayList<>();
        if (dto.getOwnedProducts() != null) {
            for (StartupResponseDto.OwnedProductDto owned : dto.getOwnedProducts()) {
                // Entries without a product name are skipped, so a DTO list [A, unnamed, B] gives
                // two products.
                if (owned.getProductName() != null) {
                    products.add(new StartupOwnedProduct(owned.getProductName()));
                }
            }
        }
        List<StartupOwnedSubscription> subscriptions = new ArrayList<>();
        if (dto.getOwnedSubscriptions() != null) {
            for (StartupResponseDto.OwnedSubscriptionDto owned : dto.getOwnedSubscriptions()) {
                if (owned.getSubscriptionName() != null) {
                    // expiresAt passes through unchanged, and a null one keeps the subscription
                    // valid in StartupOwnedSubscription.isValid.
                    subscriptions.add(new StartupOwnedSubscription(owned.getSubscriptionName(), owned.getExpiresAt()));
                }
            }
        }
        // The remaining three values are copied unchanged, so a null user or channel in the DTO
        // stays null here.
        return new StartupResponse(products, subscriptions, dto.getUpdatesChannel(), dto.getNotificationCountData(), dto.getUser());
    }
}
