/*
 * Supplies a SubscriptionRepository by calling ApiModule.feedRepository with an AppRepository, an
 * AccountService2 and a StartupRepository taken from three injected providers. get fetches them in
 * that order on every call and passes them to the static provideViewModel. That method applies
 * Dagger's null check to the module result. The StartupRepository input is the type
 * BindingServiceFactory supplies.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.repository.app.AppRepository;

import account.auth.AccountService2;

import app.startup.StartupRepository;
import app.subscription.SubscriptionRepository;

public final class ViewModelFactory implements Provider<SubscriptionRepository> {
    public final Provider<AccountService2> controllerProvider;
    public final ApiModule module;
    public final Provider<AppRepository> repositoryProvider;
    /**
     * Provides the StartupRepository passed last to the module method.
     */
    public final Provider<StartupRepository> sourceProvider;

    public ViewModelFactory(ApiModule module2, Provider<AppRepository> provider, Provider<AccountService2> provider2, Provider<StartupRepository> provider3) {
        this.module = module2;
        this.repositoryProvider = provider;
        this.controllerProvider = provider2;
        this.sourceProvider = provider3;
    }

    @Override
    public SubscriptionRepository get() {
        return provideViewModel(this.module, this.repositoryProvider.get(), this.controllerProvider.get(), this.sourceProvider.get());
    }

    public static ViewModelFactory create(ApiModule module2, Provider<AppRepository> provider, Provider<AccountService2> provider2, Provider<StartupRepository> provider3) {
        return new ViewModelFactory(module2, provider, provider2, provider3);
    }

    /**
     * The arguments reach feedRepository in the same order get fetches them: repository, account
     * service, then startup repository.
     */
    public static SubscriptionRepository provideViewModel(ApiModule instance, AppRepository platformRepository, AccountService2 PendingSubscriptionController, StartupRepository bindingService) {
        SubscriptionRepository repository = instance.feedRepository(platformRepository, PendingSubscriptionController, bindingService);
        Preconditions.checkNotNullFromProvides(repository);
        return repository;
    }
}
