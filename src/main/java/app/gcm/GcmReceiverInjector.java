/*
 * Sets the deepLinkExecutor field on a GcmReceiverNew from a provider, fetching a new value on
 * each injectMembers call; the static method sets the field directly.
 */
package app.gcm;

import javax.inject.Provider;

import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor;
import uk.co.valroro.gcm.GcmReceiverNew;

public final class GcmReceiverInjector
    implements dagger.MembersInjector<GcmReceiverNew> {
  private final Provider<DeepLinkExecutor> deepLinkExecutorProvider;

  public GcmReceiverInjector(Provider<DeepLinkExecutor> deepLinkExecutorProvider) {
    this.deepLinkExecutorProvider = deepLinkExecutorProvider;
  }

  @Override
  public void injectMembers(GcmReceiverNew instance) {
    injectDeepLinkExecutor(instance, deepLinkExecutorProvider.get());
  }

  public static void injectDeepLinkExecutor(GcmReceiverNew instance,
      DeepLinkExecutor deepLinkExecutor) {
    instance.deepLinkExecutor = deepLinkExecutor;
  }
}
