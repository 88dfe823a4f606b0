/*
 * Builds the AccountService2 for the dependency graph by resolving five dependencies from their
 * providers and passing them, with the ApiModule, to its accountManager method. On each call, get
 * resolves the providers left to right: account service, upload service, group repository,
 * application, token vault. It then asks the module again, because this class keeps no result
 * between calls.
 */
package app.di;

import android.app.Application;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import account.auth.AccountService2;
import account.auth.AuthTokenVault;

import app.groups.friends.GroupRepository;

import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.service.account.AccountService;

import app.resources.core.service.upload.UploadService;

public final class AccountDependenciesProvider implements Provider<AccountService2> {
  public final ApiModule module;
  public final Provider<AccountService> accountServiceProvider;
  public final Provider<UploadService> sessionProvider;
  /**
   * Supplies the GroupRepository that reaches accountManager as its third argument, named token
   * there.
   */
  public final Provider<GroupRepository> tokenProvider;
  public final Provider<Application> applicationProvider;
  public final Provider<AuthTokenVault> headerProvider;

  public AccountDependenciesProvider(ApiModule module, Provider<AccountService> accountServiceProvider,
      Provider<UploadService> sessionProvider, Provider<GroupRepository> tokenProvider,
      Provider<Application> applicationProvider, Provider<AuthTokenVault> headerProvider) {
    this.module = module;
    this.accountServiceProvider = accountServiceProvider;
    this.sessionProvider = sessionProvider;
    this.tokenProvider = tokenProvider;
    this.applicationProvider = applicationProvider;
    this.headerProvider = headerProvider;
  }

  @Override
  public AccountService2 get() {
    return provideAccountManager(module, accountServiceProvider.get(), sessionProvider.get(), tokenProvider.get(), applicationProvider.get(), headerProvider.get());
  }

  /**
   * Static factory equivalent to the constructor; it only stores the providers, so nothing is
   * resolved until get runs.
   */
  public static AccountDependenciesProvider create(ApiModule module,
      Provider<AccountService> accountServiceProvider, Provider<UploadService> sessionProvider,
      Provider<GroupRepository> tokenProvider, Provider<Application> applicationProvider,
      Provider<AuthTokenVault> headerProvider) {
    return new AccountDependenciesProvider(module, accountServiceProvider, sessionProvider, tokenProvider, applicationProvider, headerProvider);
  }

  /**
   * Lets callers that already hold resolved dependencies skip the provider; Dagger's
   * checkNotNullFromProvides throws a NullPointerException if the module returns null, so a null
   * manager is never returned.
   */
  public static AccountService2 provideAccountManager(ApiModule instance,
      AccountService accountService, UploadService session, GroupRepository token,
      Application application, AuthTokenVault header) {
    AccountService2 manager = instance.accountManager(accountService, session, token, application, header);
    Preconditions.checkNotNullFromProvides(manager);
    return manager;
  }
}
