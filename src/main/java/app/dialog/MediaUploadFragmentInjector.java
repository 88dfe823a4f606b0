/*
 * Dagger members injector for PurchaseDialog that sets three independent fields, paywallProvider,
 * facebookEventLogger and purchaseTracker, each from its own provider. injectMembers fetches one
 * instance from every provider per call and assigns it through a public static setter, so the
 * setters can also be called one at a time.
 */
package app.dialog;

import javax.inject.Provider;

import dagger.MembersInjector;

import app.di.FacebookEventLogger;
import app.analytics.events.AppsFlyerPurchaseTracker;
import app.billing.android.PaywallProvider;

public final class MediaUploadFragmentInjector implements MembersInjector<PurchaseDialog> {
    private final Provider<PaywallProvider> paywallProviderProvider;

    private final Provider<FacebookEventLogger> facebookEventLoggerProvider;

    private final Provider<AppsFlyerPurchaseTracker> appsFlyerPurchaseTrackerProvider;

    public MediaUploadFragmentInjector(Provider<PaywallProvider> paywallProviderProvider, Provider<FacebookEventLogger> facebookEventLoggerProvider, Provider<AppsFlyerPurchaseTracker> appsFlyerPurchaseTrackerProvider) {
        this.paywallProviderProvider = paywallProviderProvider;
        this.facebookEventLoggerProvider = facebookEventLoggerProvider;
        this.appsFlyerPurchaseTrackerProvider = appsFlyerPurchaseTrackerProvider;
    }

    @Override
    public void injectMembers(PurchaseDialog instance) {
        // The three assignments do not depend on each other, so their order here has no effect on
        // the result.
        injectUploader(instance, paywallProviderProvider.get());
        injectAppSettings(instance, facebookEventLoggerProvider.get());
        injectSession(instance, appsFlyerPurchaseTrackerProvider.get());
    }

    /**
     * Each static setter writes straight into a field of the dialog, so those fields must stay
     * visible from this package.
     */
    public static void injectUploader(PurchaseDialog purchaseDialog, PaywallProvider paywallProvider) {
        purchaseDialog.paywallProvider = paywallProvider;
    }

    public static void injectAppSettings(PurchaseDialog purchaseDialog, FacebookEventLogger facebookEventLogger) {
        purchaseDialog.facebookEventLogger = facebookEventLogger;
    }

    public static void injectSession(PurchaseDialog purchaseDialog, AppsFlyerPurchaseTracker appsFlyerPurchaseTracker) {
        purchaseDialog.purchaseTracker = appsFlyerPurchaseTracker;
    }
}
