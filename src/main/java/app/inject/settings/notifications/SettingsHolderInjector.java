/*
 * Supplies a ChangeNameDialogFragment with an AccountService2 and a SettingsRepository.
 * injectMembers fetches each from its provider once per call, and the static setters write them
 * into the dialog's fields.
 */
package app.inject.settings.notifications;

import javax.inject.Provider;

import account.auth.AccountService2;
import app.client.core.data.source.repository.settings.SettingsRepository;

public final class SettingsHolderInjector implements dagger.MembersInjector<ChangeNameDialogFragment> {
  private final Provider<AccountService2> accountServiceProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  /**
   * Mirrors SettingsTargetInjector's pair of providers and setter names, though that one writes
   * accoutnRepository while this one writes accountRepository.
   */
  public SettingsHolderInjector(Provider<AccountService2> accountServiceProvider, Provider<SettingsRepository> settingsRepositoryProvider) {
    this.accountServiceProvider = accountServiceProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public void injectMembers(ChangeNameDialogFragment instance) {
    injectViewModelProvider(instance, accountServiceProvider.get());
    injectSettingsViewModel(instance, settingsRepositoryProvider.get());
  }

  public static void injectViewModelProvider(ChangeNameDialogFragment instance, AccountService2 accountService) {
    instance.accountRepository = accountService;
  }

  public static void injectSettingsViewModel(ChangeNameDialogFragment instance, SettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }
}
