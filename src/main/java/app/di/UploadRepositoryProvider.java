/*
 * Supplies the GroupService by passing the resolved Retrofit instance to ApiModule.groupsService
 * on each get call.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.api.groups.GroupService;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

public final class UploadRepositoryProvider implements Provider<GroupService> {
  public final ApiModule module;
  public final Provider<Retrofit> retrofitProvider;

  public UploadRepositoryProvider(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public GroupService get() {
    return provideUploadRepository(module, retrofitProvider.get());
  }

  public static UploadRepositoryProvider create(ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    return new UploadRepositoryProvider(module, retrofitProvider);
  }

  /**
   * Returns the module's GroupService once checkNotNullFromProvides confirms it is non-null, and
   * throws a NullPointerException otherwise.
   */
  public static GroupService provideUploadRepository(ApiModule instance, Retrofit retrofit) {
    GroupService service = instance.groupsService(retrofit);
    Preconditions.checkNotNullFromProvides(service);
    return service;
  }
}
