/*
 * Supplies a BillingService by handing a Retrofit instance to ApiModule.billingService and
 * refusing a null result. get asks its provider for a Retrofit on every call and passes it to the
 * static provideApiService. Callers that hold their own module and Retrofit can also call
 * provideApiService directly.
 */
package app.di;

import uk.co.valroro.disciple.core.service.subscription.BillingService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

public final class ApiServiceFactory implements Provider<BillingService> {
    public final ApiModule module;
    public final Provider<Retrofit> retrofitProvider;

    public ApiServiceFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    public static ApiServiceFactory create(ApiModule module,  Provider<Retrofit> retrofitProvider) {
        return new ApiServiceFactory(module, retrofitProvider);
    }

    @Override
    public BillingService get() {
        return provideApiService(module, retrofitProvider.get());
    }

    public static BillingService provideApiService(ApiModule module, Retrofit retrofit) {
        BillingService billingService = module.billingService(retrofit);
        // Throws NullPointerException if the module returned null, so the method never returns
        // null.
        Preconditions.checkNotNullFromProvides(billingService);
        return billingService;
    }
}
