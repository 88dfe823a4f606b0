package app.dialog

import app.dialogs.EmailConfirmationDialog

/**
 * The dialogs that screens show by name: `DialogPresenter.emailConfirmationDialog.show(email, fm)`
 * is EmailConfirmationDialog.show.
 */
object DialogPresenter {
    val emailConfirmationDialog = EmailConfirmationDialog
}
