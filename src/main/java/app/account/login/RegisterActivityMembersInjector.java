package app.account.login;

import j.a;

import uk.co.valroro.domain.register.RegisterUserActivity;

import app.dialog2.ToastFactory;

/**
 * Static helper that sets the toast factory on an existing activity.
 */
public final class RegisterActivityMembersInjector implements a<RegisterUserActivity> {
    /**
     * Despite its name this sets toastHelper, not any registration state.
     */
    public static void injectRegisterState(RegisterUserActivity instance, ToastFactory toastFactory) {
        instance.toastHelper = toastFactory;
    }
}
