/*
 * Supplies an AvatarPicker with its account service: injectMembers takes one AccountService2 from
 * the stored provider and passes it to the static setter, which writes it into the picker's
 * accountRepository field.
 */
package app.account.settings;

import javax.inject.Provider;

import account.auth.AccountService2;

public final class FieldTargetInjector implements dagger.MembersInjector<AvatarPicker> {
  private final Provider<AccountService2> accountServiceProvider;

  public FieldTargetInjector(Provider<AccountService2> accountServiceProvider) {
    this.accountServiceProvider = accountServiceProvider;
  }

  @Override
  public void injectMembers(AvatarPicker instance) {
    injectViewModelProvider(instance, accountServiceProvider.get());
  }

  public static void injectViewModelProvider(AvatarPicker instance, AccountService2 accountService) {
    instance.accountRepository = accountService;
  }
}
