package app.changeemail;

import account.auth.AccountService2;
import app.client.core.data.source.repository.settings.SettingsRepository;

/**
 * Fills the two fields of ChangeEmailDialogFragment; the method names mention view models, but
 * both store services.
 */
public final class SettingsTargetInjector implements j.a<ChangeEmailDialogFragment> {
  public static void injectViewModelProvider(ChangeEmailDialogFragment instance, AccountService2 accountService) {
    instance.accountService = accountService;
  }

  /**
   * Sets settingsRepository on the dialog fragment.
   */
  public static void injectSettingsViewModel(ChangeEmailDialogFragment instance, SettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }
}
