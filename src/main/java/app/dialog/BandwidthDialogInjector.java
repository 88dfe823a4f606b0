package app.dialog;

import dagger.MembersInjector;

import uk.co.valroro.dialog.BandwidthDialogFragment;

import app.base.core.bandwidth.BandwidthPresenter;

/**
 * Field injector for BandwidthDialogFragment; it only assigns the presenter and performs no null
 * check.
 */
public final class BandwidthDialogInjector implements MembersInjector<BandwidthDialogFragment> {
    public static void injectPresenter(BandwidthDialogFragment bandwidthDialogFragment, BandwidthPresenter bandwidthPresenter) {
        // The presenter is stored in the field named connectionTester.
        bandwidthDialogFragment.connectionTester = bandwidthPresenter;
    }
}
