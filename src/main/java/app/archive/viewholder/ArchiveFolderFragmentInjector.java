/*
 * Fills six dependency fields of an ArchiveFolderFragment. The constructor keeps one Provider per
 * dependency, and each injectMembers call asks every provider for a value in turn and passes it to
 * a matching static setter that writes one field. The setters are public and static, so a caller
 * holding ready values can set a single field without any provider. The fragment is in another
 * package, so every field written here must be public.
 */
package app.archive.viewholder;

import javax.inject.Provider;

import app.analytics.events.AnalyticsEvents;
import app.archive.repository.ArchiveRepository;
import uk.co.valroro.disciple.core.service.subscription.BillingService;
import app.billing.android.PaywallProvider;
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor;
import uk.co.valroro.domain.archive.ArchiveFolderFragment;
import uk.co.valroro.domain.archive.ArchiveItemDownloader;

public final class ArchiveFolderFragmentInjector implements dagger.MembersInjector<ArchiveFolderFragment> {
  /**
   * Stored at construction but not called until injectMembers, so building the injector fetches no
   * dependency.
   */
  private final Provider<ArchiveItemDownloader> downloaderProvider;

  private final Provider<ArchiveRepository> archiveRepositoryProvider;

  private final Provider<PaywallProvider> paywallProviderProvider;

  private final Provider<DeepLinkExecutor> executorProvider;

  private final Provider<BillingService> billingServiceProvider;

  private final Provider<AnalyticsEvents> analyticsEventsProvider;

  public ArchiveFolderFragmentInjector(Provider<ArchiveItemDownloader> downloaderProvider, Provider<ArchiveRepository> archiveRepositoryProvider, Provider<PaywallProvider> paywallProviderProvider, Provider<DeepLinkExecutor> executorProvider, Provider<BillingService> billingServiceProvider, Provider<AnalyticsEvents> analyticsEventsProvider) {
    this.downloaderProvider = downloaderProvider;
    this.archiveRepositoryProvider = archiveRepositoryProvider;
    this.paywallProviderProvider = paywallProviderProvider;
    this.executorProvider = executorProvider;
    this.billingServiceProvider = billingServiceProvider;
    this.analyticsEventsProvider = analyticsEventsProvider;
  }

  @Override
  public void injectMembers(ArchiveFolderFragment instance) {
    injectDownloader(instance, downloaderProvider.get());
    injectArchiveController(instance, archiveRepositoryProvider.get());
    injectArchiveNavigator(instance, paywallProviderProvider.get());
    injectDeepLinkExecutor(instance, executorProvider.get());
    injectArchiveViewModel(instance, billingServiceProvider.get());
    injectPlayerController(instance, analyticsEventsProvider.get());
  }

  public static void injectDownloader(ArchiveFolderFragment instance, ArchiveItemDownloader downloader) {
    instance.archiveItemDownloader = downloader;
  }

  public static void injectArchiveController(ArchiveFolderFragment instance, ArchiveRepository archiveRepository) {
    instance.archiveRepository = archiveRepository;
  }

  /**
   * Writes billingRepositoryFactory; trace this field, not the setter name, to find where the
   * PaywallProvider is used.
   */
  public static void injectArchiveNavigator(ArchiveFolderFragment instance, PaywallProvider paywallProvider) {
    instance.billingRepositoryFactory = paywallProvider;
  }

  public static void injectDeepLinkExecutor(ArchiveFolderFragment instance, DeepLinkExecutor executor) {
    instance.deepLinkExecutor = executor;
  }

  /**
   * Writes ownedProductsService; no view model field is involved.
   */
  public static void injectArchiveViewModel(ArchiveFolderFragment instance, BillingService billingService) {
    instance.ownedProductsService = billingService;
  }

  public static void injectPlayerController(ArchiveFolderFragment instance, AnalyticsEvents analyticsEvents) {
    instance.postTracker = analyticsEvents;
  }
}
