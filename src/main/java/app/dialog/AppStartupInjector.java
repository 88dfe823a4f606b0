package app.dialog;

import dagger.MembersInjector;

import uk.co.valroro.disciple.core.repository.app.AppRepository;

/**
 * Field injector for UpgradeDialogFragment; it only stores the repository.
 */
public final class AppStartupInjector implements MembersInjector<UpgradeDialogFragment> {
    public static void injectRepository(UpgradeDialogFragment upgradeDialogFragment, AppRepository appRepository) {
        upgradeDialogFragment.appRepository = appRepository;
    }
}
