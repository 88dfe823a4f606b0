/*
 * Gives an already created RegisterUserActivity its ToastFactory, as a Dagger MembersInjector.
 * injectMembers asks the stored provider for a factory on each call and hands it to the static
 * setter, which other code can also call directly to fill just that field.
 */
package app.account.login;

import javax.inject.Provider;

import dagger.MembersInjector;

import uk.co.valroro.domain.register.RegisterUserActivity;

import app.dialog2.ToastFactory;

public final class RegisterActivityMembersInjector implements MembersInjector<RegisterUserActivity> {
    private final Provider<ToastFactory> toastFactoryProvider;

    public RegisterActivityMembersInjector(Provider<ToastFactory> toastFactoryProvider) {
        this.toastFactoryProvider = toastFactoryProvider;
    }

    @Override
    public void injectMembers(RegisterUserActivity instance) {
        // The provider is asked on every injectMembers call and nothing is cached here, so
        // injecting twice asks it twice.
        injectRegisterState(instance, toastFactoryProvider.get());
    }

    /**
     * Despite its name this sets mToastHelper, not any registration state.
     */
    public static void injectRegisterState(RegisterUserActivity instance, ToastFactory toastFactory) {
        // The activity sits in another package, so mToastHelper must be public for this direct
        // write.
        instance.mToastHelper = toastFactory;
    }
}
