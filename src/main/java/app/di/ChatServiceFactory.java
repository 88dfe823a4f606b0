/*
 * Supplies an UploadService that ApiModule.uploadRepository builds from a Retrofit and an
 * UploadMediaFileService. The instance keeps the module and two providers, and get resolves both
 * providers on each call before delegating to the static provideChatService. The static form suits
 * callers that already hold the dependencies.
 */
package app.di;

import app.resources.core.service.upload.UploadService;
import app.posts.remote.UploadMediaFileService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

public final class ChatServiceFactory implements Provider<UploadService> {
    public final ApiModule module;
    public final Provider<Retrofit> retrofitProvider;
    /**
     * Source of the UploadMediaFileService handed to the module alongside the Retrofit.
     */
    public final Provider<UploadMediaFileService> cacheProvider;

    public ChatServiceFactory(ApiModule module, Provider<Retrofit> retrofitProvider, Provider<UploadMediaFileService> cacheProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
        this.cacheProvider = cacheProvider;
    }

    public static ChatServiceFactory create(ApiModule module,  Provider<Retrofit> retrofitProvider,
                                            Provider<UploadMediaFileService> cacheProvider) {
        return new ChatServiceFactory(module, retrofitProvider, cacheProvider);
    }

    @Override
    public UploadService get() {
        // Java evaluates arguments left to right, so the Retrofit is resolved before the upload
        // file service.
        return provideChatService(module, retrofitProvider.get(), cacheProvider.get());
    }

    public static UploadService provideChatService(ApiModule module, Retrofit retrofit,
                                                UploadMediaFileService uploadMediaFileService) {
        UploadService uploadService = module.uploadRepository(retrofit, uploadMediaFileService);
        // A null from the module stops here with a NullPointerException instead of reaching the
        // caller.
        Preconditions.checkNotNullFromProvides(uploadService);
        return uploadService;
    }
}
