/*
 * Dagger members injector for PostSettingsDialog: injectMembers takes an AccountService2 from the
 * provider on each call and stores it, via the public static injectPresenter, in the dialog's
 * presenter field.
 */
package app.dialog;

import javax.inject.Provider;

import dagger.MembersInjector;

import account.auth.AccountService2;

public final class PostSettingsDialogInjector implements MembersInjector<PostSettingsDialog> {
    private final Provider<AccountService2> accountService2Provider;

    public PostSettingsDialogInjector(Provider<AccountService2> accountService2Provider) {
        this.accountService2Provider = accountService2Provider;
    }

    @Override
    public void injectMembers(PostSettingsDialog instance) {
        injectPresenter(instance, accountService2Provider.get());
    }

    public static void injectPresenter(PostSettingsDialog postSettingsDialog, AccountService2 accountService2) {
        postSettingsDialog.presenter = accountService2;
    }
}
