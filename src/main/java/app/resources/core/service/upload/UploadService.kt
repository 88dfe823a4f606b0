/*
 * uploadFiles takes any request builder that receives uploaded names and returns that same type in
 * its result, so callers keep their concrete builder. Progress is reported to the UploadListener.
 */
package app.resources.core.service.upload

import app.list.Either
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.posts.model.value.UploadMediaFile

/**
 * Uploads a post's or comment's media files and hands their uploaded names to the request builder.
 * One class under many names: app.posts.upload.UploadService and the UploadService that ApiModule
 * and the account part import are this interface.
 */
interface UploadService {
    fun <T : AvatarSelectionListener> uploadFiles(uploadFiles: List<UploadMediaFile>, listener: UploadListener, requestBuilder: T): Observable<Either<BasicError, T>>
}
