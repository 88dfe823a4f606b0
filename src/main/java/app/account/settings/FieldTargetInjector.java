package app.account.settings;

import account.auth.AccountService2;

/**
 * Sets only accountService on AvatarPicker; there is nothing else to inject.
 */
public final class FieldTargetInjector implements j.a<AvatarPicker> {
  public static void injectViewModelProvider(AvatarPicker instance, AccountService2 accountService) {
    instance.accountService = accountService;
  }
}
