/*
 * Builds a CommentsRepository by passing seven already-resolved collaborators, from an application
 * Context to an UploadService, straight to ApiModule.feedAdapter. Unlike the Provider classes in
 * this package, it holds no state and offers only a static method. Whoever calls it must therefore
 * resolve every argument first.
 */
package app.di;

import android.content.Context;
import android.graphics.Typeface;

import app.api.comments.CommentService;
import app.resources.core.service.upload.UploadService;
import app.inapp.event.InAppEventBus;
import app.comments.model.CommentsRepository;
import app.posts.feed.WallPostService;
import posts.cache.PostCache;

import dagger.internal.Preconditions;

import uk.co.valroro.application.ApiModule;

public final class ComponentFactory {

  public static CommentsRepository provideComponent(ApiModule module,
                                                    Context applicationContext,
                                                    InAppEventBus inAppEventBus,
                                                    CommentService commentService,
                                                    WallPostService wallPostService,
                                                    PostCache postCache,
                                                    Typeface regularFont,
                                                    UploadService uploadService) {
    // Arguments go through in the same order they arrive, and the regular Typeface and the
    // UploadService come last.
    CommentsRepository commentsRepository =
        module.feedAdapter(applicationContext,
            inAppEventBus,
            commentService,
            wallPostService,
            postCache,
            regularFont,
            uploadService
        );
    // Rejects a null repository with a NullPointerException, so the method either returns a
    // non-null value or throws.
    Preconditions.checkNotNullFromProvides(commentsRepository);
    return commentsRepository;
  }
}
