package app.dialog

/**
 * Holds the tag used for the purchase dialog.
 */
interface PurchaseDialogConstants {

    companion object {
        /**
         * Exposed only through the tag getter below.
         */
        private val TAG = "PURCHASE_DIALOG"

        val tag: String
            get() = TAG
    }
}
