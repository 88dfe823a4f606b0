/*
 * Dagger members injector for BandwidthDialogFragment: injectMembers takes one BandwidthSubject
 * from the provider and stores it, through the static injectPresenter, in the fragment's
 * connectionTester field.
 */
package app.dialog;

import javax.inject.Provider;

import dagger.MembersInjector;

import uk.co.valroro.dialog.BandwidthDialogFragment;

import app.client.core.network.BandwidthSubject;

public final class BandwidthDialogInjector implements MembersInjector<BandwidthDialogFragment> {
    private final Provider<BandwidthSubject> bandwidthPresenterProvider;

    public BandwidthDialogInjector(Provider<BandwidthSubject> bandwidthPresenterProvider) {
        this.bandwidthPresenterProvider = bandwidthPresenterProvider;
    }

    @Override
    public void injectMembers(BandwidthDialogFragment instance) {
        // The provider is asked afresh on every injection, so each fragment gets whatever instance
        // its binding supplies.
        injectPresenter(instance, bandwidthPresenterProvider.get());
    }

    public static void injectPresenter(BandwidthDialogFragment bandwidthDialogFragment, BandwidthSubject bandwidthPresenter) {
        bandwidthDialogFragment.connectionTester = bandwidthPresenter;
    }
}
