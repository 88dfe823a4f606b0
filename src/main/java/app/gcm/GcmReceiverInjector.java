package app.gcm;

import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor;
import uk.co.valroro.gcm.GcmReceiverNew;

/**
 * Static setter for the deep link executor of GcmReceiverNew.
 */
public final class GcmReceiverInjector
    implements dagger.MembersInjector<GcmReceiverNew> {
  public static void injectDeepLinkExecutor(GcmReceiverNew instance,
      DeepLinkExecutor deepLinkExecutor) {
    instance.deepLinkExecutor = deepLinkExecutor;
  }
}
