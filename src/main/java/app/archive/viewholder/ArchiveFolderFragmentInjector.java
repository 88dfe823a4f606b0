package app.archive.viewholder;

import app.analytics.events.AnalyticsEvents;
import app.archive.repository.ArchiveRepository;
import app.client.core.data.source.service.billing.BillingService;
import app.billing.android.PaywallProvider;
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor;
import uk.co.valroro.domain.archive.ArchiveFolderFragment;
import uk.co.valroro.domain.archive.ArchiveItemDownloader;

/**
 * Field injector for ArchiveFolderFragment. The method names describe controllers and navigators,
 * while the fields hold repositories and services.
 */
public final class ArchiveFolderFragmentInjector implements dagger.MembersInjector<ArchiveFolderFragment> {
  public static void injectDownloader(ArchiveFolderFragment instance, ArchiveItemDownloader downloader) {
    instance.downloader = downloader;
  }

  public static void injectArchiveController(ArchiveFolderFragment instance, ArchiveRepository archiveRepository) {
    instance.archiveRepository = archiveRepository;
  }

  /**
   * Sets paywallProvider, not a navigator.
   */
  public static void injectArchiveNavigator(ArchiveFolderFragment instance, PaywallProvider paywallProvider) {
    instance.paywallProvider = paywallProvider;
  }

  public static void injectDeepLinkExecutor(ArchiveFolderFragment instance, DeepLinkExecutor executor) {
    instance.deepLinkExecutor = executor;
  }

  /**
   * Sets billingService; no view model field is involved.
   */
  public static void injectArchiveViewModel(ArchiveFolderFragment instance, BillingService billingService) {
    instance.billingService = billingService;
  }

  /**
   * Sets analyticsEvents, despite the player name.
   */
  public static void injectPlayerController(ArchiveFolderFragment instance, AnalyticsEvents analyticsEvents) {
    instance.analyticsEvents = analyticsEvents;
  }
}
