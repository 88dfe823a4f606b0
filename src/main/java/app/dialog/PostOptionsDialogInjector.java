package app.dialog;

import dagger.MembersInjector;

import account.auth.AccountService2;

/**
 * Field injector for DialogPresenter; it assigns the account service as given, with no null check.
 */
public final class PostOptionsDialogInjector implements MembersInjector<DialogPresenter> {
    public static void injectPresenter(DialogPresenter dialogPresenter, AccountService2 accountService2) {
        dialogPresenter.accountService = accountService2;
    }
}
