/*
 * Dagger members injector that fills an UpgradeDialogFragment's appRepository field: injectMembers
 * fetches an AppRepository from the provider on each call and passes it to the public static
 * injectRepository, which does the plain field assignment.
 */
package app.dialog;

import javax.inject.Provider;

import dagger.MembersInjector;

import uk.co.valroro.disciple.core.repository.app.AppRepository;

public final class AppStartupInjector implements MembersInjector<UpgradeDialogFragment> {
    private final Provider<AppRepository> appRepositoryProvider;

    public AppStartupInjector(Provider<AppRepository> appRepositoryProvider) {
        this.appRepositoryProvider = appRepositoryProvider;
    }

    @Override
    public void injectMembers(UpgradeDialogFragment instance) {
        injectRepository(instance, appRepositoryProvider.get());
    }

    public static void injectRepository(UpgradeDialogFragment upgradeDialogFragment, AppRepository appRepository) {
        upgradeDialogFragment.appRepository = appRepository;
    }
}
