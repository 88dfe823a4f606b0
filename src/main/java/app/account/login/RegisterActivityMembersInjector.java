package app.account.login;

import dagger.MembersInjector;

import uk.co.valroro.domain.register.RegisterUserActivity;

import app.dialog2.ToastFactory;

/**
 * Static helper that sets the toast factory on an existing activity.
 */
public final class RegisterActivityMembersInjector implements MembersInjector<RegisterUserActivity> {
    /**
     * Despite its name this sets toastHelper, not any registration state.
     */
    public static void injectRegisterState(RegisterUserActivity instance, ToastFactory toastFactory) {
        instance.toastHelper = toastFactory;
    }
}
