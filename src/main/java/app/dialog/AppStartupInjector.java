package app.dialog;

import j.a;

import uk.co.valroro.disciple.core.repository.app.AppRepository;

/**
 * Field injector for UpgradeDialogFragment; it only stores the repository.
 */
public final class AppStartupInjector implements a<UpgradeDialogFragment> {
    public static void injectRepository(UpgradeDialogFragment upgradeDialogFragment, AppRepository appRepository) {
        upgradeDialogFragment.appRepository = appRepository;
    }
}
