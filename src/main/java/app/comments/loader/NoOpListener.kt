/*
 * UploadListener whose onProgress ignores every progress value it receives.
 */
package app.comments.loader

import app.resources.core.service.upload.UploadListener

class NoOpListener : UploadListener {
    override fun onProgress(progress: Int) { }
}
