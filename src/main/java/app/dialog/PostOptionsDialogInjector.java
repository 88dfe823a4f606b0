/*
 * Dagger members injector for DialogPresenter: injectMembers pulls an AccountService2 from the
 * provider on each call and assigns it, through the public static injectPresenter, to the
 * presenter's accountService field.
 */
package app.dialog;

import javax.inject.Provider;

import dagger.MembersInjector;

import account.auth.AccountService2;

public final class PostOptionsDialogInjector implements MembersInjector<DialogPresenter> {
    private final Provider<AccountService2> accountService2Provider;

    public PostOptionsDialogInjector(Provider<AccountService2> accountService2Provider) {
        this.accountService2Provider = accountService2Provider;
    }

    @Override
    public void injectMembers(DialogPresenter instance) {
        injectPresenter(instance, accountService2Provider.get());
    }

    public static void injectPresenter(DialogPresenter dialogPresenter, AccountService2 accountService2) {
        dialogPresenter.accountService = accountService2;
    }
}
