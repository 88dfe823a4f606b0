/*
 * Holds dialog entry points and the account they work with in one global object. accountService
 * must be assigned before it is first read, or lateinit throws
 * UninitializedPropertyAccessException.
 */
package app.dialog

import account.auth.AccountService2
import app.dialogs.EmailConfirmationDialog

/**
 * The dialogs that screens show by name: `DialogPresenter.emailConfirmationDialog.show(email, fm)`
 * is EmailConfirmationDialog.show.
 */
object DialogPresenter {
    val emailConfirmationDialog = EmailConfirmationDialog

    /** The account the dialogs are shown for; PostOptionsDialogInjector sets it. */
    lateinit var accountService: AccountService2
}
