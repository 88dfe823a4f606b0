/*
 * Supplies a StickerPackSource by handing the StickersDataSource from its provider to
 * ApiModule.stickersRepository. get fetches the data source each time and delegates to the static
 * provideNotificationBinding. That method applies Dagger's null check, so a null from the module
 * fails here rather than in a consumer.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.valroro.application.ApiModule;

import app.stickers2.StickerPackSource;
import app.core.service.stickers.StickersDataSource;

public final class NotificationBindingFactory implements Provider<StickerPackSource> {
    public final ApiModule module;
    /**
     * Queried once per get call for the StickersDataSource passed to the module.
     */
    public final Provider<StickersDataSource> sourceProvider;

    public NotificationBindingFactory(ApiModule module2, Provider<StickersDataSource> provider) {
        this.module = module2;
        this.sourceProvider = provider;
    }

    @Override
    public StickerPackSource get() {
        return provideNotificationBinding(this.module, this.sourceProvider.get());
    }

    public static NotificationBindingFactory create(ApiModule module2, Provider<StickersDataSource> provider) {
        return new NotificationBindingFactory(module2, provider);
    }

    public static StickerPackSource provideNotificationBinding(ApiModule instance, StickersDataSource stickersService) {
        StickerPackSource source = instance.stickersRepository(stickersService);
        Preconditions.checkNotNullFromProvides(source);
        return source;
    }
}
