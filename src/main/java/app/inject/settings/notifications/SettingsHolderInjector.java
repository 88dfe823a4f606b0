package app.inject.settings.notifications;

import account.auth.AccountService2;
import app.client.core.data.source.repository.settings.SettingsRepository;

/**
 * Same shape as the change email injector but targets ChangeNameDialogFragment; the method names
 * say view model while the fields hold services.
 */
public final class SettingsHolderInjector implements j.a<ChangeNameDialogFragment> {
  public static void injectViewModelProvider(ChangeNameDialogFragment instance, AccountService2 accountService) {
    instance.accountService = accountService;
  }

  public static void injectSettingsViewModel(ChangeNameDialogFragment instance, SettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }
}
