/*
 * Supplies a MessagingService that ApiModule.messagingRepository builds from a Context, a
 * PubNubFactory and a Gson. The factory stores the module and three providers. get resolves them
 * in the order context, PubNubFactory, Gson, and passes the results to the static
 * provideImageLoader, which rejects a null result. Nothing is cached, so each get calls the module
 * again.
 */
package app.di;

import android.content.Context;

import app.api.messaging.MessagingService;
import app.chat.PubNubFactory;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.valroro.application.ApiModule;

public final class ImageLoaderFactory implements Provider<MessagingService> {
    public final ApiModule module;
    public final Provider<Context> contextProvider;
    /**
     * Yields the PubNubFactory that becomes the module's second argument.
     */
    public final Provider<PubNubFactory> cacheProvider;
    public final Provider<Gson> gsonProvider;

    public ImageLoaderFactory(ApiModule module,
                              Provider<Context> contextProvider,
                              Provider<PubNubFactory> cacheProvider,
                              Provider<Gson> gsonProvider) {
        // Only the module and the providers are stored here; no provider is resolved until get
        // runs.
        this.module = module;
        this.contextProvider = contextProvider;
        this.cacheProvider = cacheProvider;
        this.gsonProvider = gsonProvider;
    }

    public static ImageLoaderFactory create(ApiModule module,
                                            Provider<Context> contextProvider,
                                            Provider<PubNubFactory> cacheProvider,
                                            Provider<Gson> gsonProvider) {
        return new ImageLoaderFactory(module, contextProvider, cacheProvider, gsonProvider);
    }

    @Override
    public MessagingService get() {
        return provideImageLoader(module, contextProvider.get(),
                cacheProvider.get(), gsonProvider.get());
    }

    public static MessagingService provideImageLoader(ApiModule module,
                                                      Context context,
                                                      PubNubFactory loader,
                                                      Gson gson) {
        // Arguments reach the module in the same order as this method's parameters: Context,
        // PubNubFactory, Gson.
        MessagingService messagingService = module.messagingRepository(context, loader, gson);
        // Throws NullPointerException on a null result, so get never returns null.
        Preconditions.checkNotNullFromProvides(messagingService);
        return messagingService;
    }
}
