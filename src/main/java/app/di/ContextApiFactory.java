/*
 * Supplies a CacheStatus by passing a Context from the injected provider to
 * ApiModule.contextStore. The call goes through the static provideContextBinding, which rejects a
 * null result with a NullPointerException.
 */
package app.di;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.valroro.application.ApiModule;

import app.api.cache.CacheStatus;

public final class ContextApiFactory implements Provider<CacheStatus> {
    public final Provider<Context> contextProvider;
    public final ApiModule module;

    public ContextApiFactory(ApiModule module2, Provider<Context> provider) {
        this.module = module2;
        this.contextProvider = provider;
    }

    @Override
    public CacheStatus get() {
        // The Context is fetched from its provider on each call, and the module method also runs
        // each time.
        return provideContextBinding(this.module, this.contextProvider.get());
    }

    public static ContextApiFactory create(ApiModule module2, Provider<Context> provider) {
        return new ContextApiFactory(module2, provider);
    }

    public static CacheStatus provideContextBinding(ApiModule instance, Context context) {
        CacheStatus status = instance.contextStore(context);
        Preconditions.checkNotNullFromProvides(status);
        return status;
    }
}
