/*
 * Receives text submitted through a StatusViewModel together with that model.
 */
package app.ui.status

interface ContentListener {
    fun onSubmit(model: StatusViewModel, content: String)
}
