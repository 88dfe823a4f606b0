/*
 * Fills six fields of a BaseFragment from providers. injectMembers takes one value from each
 * provider per call, in a fixed order, and passes it to the static method for that field; each
 * static method can also set its field on its own. Parameter names differ from the fields they
 * fill, so the static method bodies show which field each provider feeds.
 */
package app.ui.fragment;

import javax.inject.Provider;

import app.billing.android.PaywallProvider;
import app.di.ExceptionReportingBase;
import app.media.picker.ActivityResultDispatcher;
import app.subscription.SubscriptionRepository;
import account.auth.AccountService2;
import uk.co.valroro.disciple.core.repository.app.AppRepository;

public final class FragmentMembersInjector implements dagger.MembersInjector<BaseFragment> {
  /**
   * Feeds accountRepository.
   */
  private final Provider<AccountService2> presenterProvider;

  /**
   * Feeds screenTracker.
   */
  private final Provider<ActivityResultDispatcher> sessionStoreProvider;

  /**
   * Feeds appConnectivityError.
   */
  private final Provider<ExceptionReportingBase> navigatorProvider;

  /**
   * Feeds appRepository.
   */
  private final Provider<AppRepository> repositoryProvider;

  /**
   * Feeds billlingRepositoryFactory.
   */
  private final Provider<PaywallProvider> preferencesProvider;

  /**
   * Feeds subscriptionRepository.
   */
  private final Provider<SubscriptionRepository> settingsProvider;

  public FragmentMembersInjector(Provider<AccountService2> presenterProvider, Provider<ActivityResultDispatcher> sessionStoreProvider, Provider<ExceptionReportingBase> navigatorProvider, Provider<AppRepository> repositoryProvider, Provider<PaywallProvider> preferencesProvider, Provider<SubscriptionRepository> settingsProvider) {
    this.presenterProvider = presenterProvider;
    this.sessionStoreProvider = sessionStoreProvider;
    this.navigatorProvider = navigatorProvider;
    this.repositoryProvider = repositoryProvider;
    this.preferencesProvider = preferencesProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    // The order of the calls only decides which provider is queried first; each assignment writes
    // a different field.
    injectPresenter(instance, presenterProvider.get());
    injectSessionStore(instance, sessionStoreProvider.get());
    injectNavigator(instance, navigatorProvider.get());
    injectRepository(instance, repositoryProvider.get());
    injectPreferences(instance, preferencesProvider.get());
    injectSettings(instance, settingsProvider.get());
  }

  public static void injectPresenter(BaseFragment instance, AccountService2 presenter) {
    instance.accountRepository = presenter;
  }

  public static void injectSessionStore(BaseFragment instance,
      ActivityResultDispatcher sessionStore) {
    instance.screenTracker = sessionStore;
  }

  public static void injectNavigator(BaseFragment instance, ExceptionReportingBase navigator) {
    instance.appConnectivityError = navigator;
  }

  public static void injectRepository(BaseFragment instance, AppRepository repository) {
    instance.appRepository = repository;
  }

  public static void injectPreferences(BaseFragment instance, PaywallProvider preferences) {
    instance.billlingRepositoryFactory = preferences;
  }

  public static void injectSettings(BaseFragment instance, SubscriptionRepository settings) {
    instance.subscriptionRepository = settings;
  }
}
