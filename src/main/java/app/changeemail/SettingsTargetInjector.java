/*
 * Supplies a ChangeEmailDialogFragment with an AccountService2 and a SettingsRepository;
 * injectMembers pulls each from its provider and writes it through a static setter.
 */
package app.changeemail;

import javax.inject.Provider;

import account.auth.AccountService2;
import app.client.core.data.source.repository.settings.SettingsRepository;

public final class SettingsTargetInjector implements dagger.MembersInjector<ChangeEmailDialogFragment> {
  private final Provider<AccountService2> accountServiceProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  public SettingsTargetInjector(Provider<AccountService2> accountServiceProvider, Provider<SettingsRepository> settingsRepositoryProvider) {
    this.accountServiceProvider = accountServiceProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public void injectMembers(ChangeEmailDialogFragment instance) {
    injectViewModelProvider(instance, accountServiceProvider.get());
    injectSettingsViewModel(instance, settingsRepositoryProvider.get());
  }

  public static void injectViewModelProvider(ChangeEmailDialogFragment instance, AccountService2 accountService) {
    // Writes accoutnRepository, spelled as the dialog's field is. The other injectors use
    // accountRepository for AccountService2, so a search for that spelling misses this one.
    instance.accoutnRepository = accountService;
  }

  public static void injectSettingsViewModel(ChangeEmailDialogFragment instance, SettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }
}
