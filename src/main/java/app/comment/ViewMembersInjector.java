/*
 * Assigns a PaywallProvider to a StickerPackDetailsDialog's preferences field, overwriting any
 * earlier value.
 */
package app.comment;

import app.billing.android.PaywallProvider;

public final class ViewMembersInjector {
  public static void injectSetMediaLoader(StickerPackDetailsDialog instance, PaywallProvider preferences) {
    instance.preferences = preferences;
  }

}
