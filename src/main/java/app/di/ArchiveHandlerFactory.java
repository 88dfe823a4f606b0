/*
 * Holds only a static helper that asks ApiModule.archiveRepository for an ArchiveRepository built
 * from an ArchiveService and the Application, failing with a NullPointerException if the module
 * returns null.
 */
package app.di;

import android.app.Application;

import dagger.internal.Preconditions;

import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.service.archive.ArchiveService;

import app.archive.repository.ArchiveRepository;

public final class ArchiveHandlerFactory {
    public static ArchiveRepository provideArchiveHandler(ApiModule instance, ArchiveService archiveService, Application application) {
        ArchiveRepository repository = instance.archiveRepository(archiveService, application);
        Preconditions.checkNotNullFromProvides(repository);
        return repository;
    }
}
