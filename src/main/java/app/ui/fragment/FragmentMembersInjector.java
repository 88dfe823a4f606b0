package app.ui.fragment;

import app.billing.android.PaywallProvider;
import app.di.ExceptionReportingBase;
import app.media.picker.ActivityResultDispatcher;
import app.subscription.SubscriptionRepository;
import account.auth.AccountService2;
import uk.co.valroro.disciple.core.repository.app.AppRepository;

/**
 * Static setters that assign each dependency to a BaseFragment field. Parameter names do not match
 * the fields they set, so go by the field assigned.
 */
public final class FragmentMembersInjector implements dagger.MembersInjector<BaseFragment> {
  public static void injectPresenter(BaseFragment instance, AccountService2 presenter) {
    instance.accountRepository = presenter;
  }

  public static void injectSessionStore(BaseFragment instance,
      ActivityResultDispatcher sessionStore) {
    // Stores the ActivityResultDispatcher in the screenTracker field.
    instance.screenTracker = sessionStore;
  }

  public static void injectNavigator(BaseFragment instance, ExceptionReportingBase navigator) {
    // Stores the ExceptionReportingBase in the appConnectivityError field.
    instance.appConnectivityError = navigator;
  }

  public static void injectRepository(BaseFragment instance, AppRepository repository) {
    instance.appRepository = repository;
  }

  public static void injectPreferences(BaseFragment instance, PaywallProvider preferences) {
    instance.billingRepositoryFactory = preferences;
  }

  public static void injectSettings(BaseFragment instance, SubscriptionRepository settings) {
    instance.subscriptionRepository = settings;
  }
}
