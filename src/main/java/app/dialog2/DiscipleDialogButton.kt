package app.dialog2

import android.view.View

/**
 * A null text is passed to the fragment as a null button label.
 */
data class DiscipleDialogButton constructor(val text: String?, val clickListener: View.OnClickListener)

/**
 * DialogButton is DiscipleDialogButton under another name: the screens build their dialog buttons as DialogButton.
 */
typealias DialogButton = DiscipleDialogButton
