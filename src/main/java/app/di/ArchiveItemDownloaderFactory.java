/*
 * Supplies an ArchiveItemDownloader by handing the Application and ArchiveService from two
 * injected providers to ApiModule.archiveItemDownloader. The constructor and create only store the
 * module and the providers; the work happens in get. get routes through the static
 * provideArchiveItemDownloader, so callers that already hold both dependencies can use the same
 * null check without a provider.
 */
package app.di;

import android.app.Application;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.service.archive.ArchiveService;
import uk.co.valroro.domain.archive.ArchiveItemDownloader;

public final class ArchiveItemDownloaderFactory implements Provider<ArchiveItemDownloader> {
    public final Provider<Application> applicationProvider;
    public final Provider<ArchiveService> archiveServiceProvider;
    public final ApiModule module;

    public ArchiveItemDownloaderFactory(ApiModule module2, Provider<Application> provider, Provider<ArchiveService> provider2) {
        this.module = module2;
        this.applicationProvider = provider;
        this.archiveServiceProvider = provider2;
    }

    @Override
    public ArchiveItemDownloader get() {
        // The application provider is queried before the archive service provider, and both are
        // queried again on every call.
        return provideArchiveItemDownloader(this.module, this.applicationProvider.get(), this.archiveServiceProvider.get());
    }

    public static ArchiveItemDownloaderFactory create(ApiModule module2, Provider<Application> provider, Provider<ArchiveService> provider2) {
        return new ArchiveItemDownloaderFactory(module2, provider, provider2);
    }

    public static ArchiveItemDownloader provideArchiveItemDownloader(ApiModule instance, Application application, ArchiveService archiveService) {
        ArchiveItemDownloader downloader = instance.archiveItemDownloader(application, archiveService);
        Preconditions.checkNotNullFromProvides(downloader);
        return downloader;
    }
}
