package app.dialog;

import dagger.MembersInjector;

import account.auth.AccountService2;

/**
 * Field injector for PostSettingsDialog; it stores the account service in presenter.
 */
public final class PostSettingsDialogInjector implements MembersInjector<PostSettingsDialog> {
    public static void injectPresenter(PostSettingsDialog postSettingsDialog, AccountService2 accountService2) {
        postSettingsDialog.presenter = accountService2;
    }
}
