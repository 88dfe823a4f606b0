/*
 * Immutable button state that ButtonController publishes through its LiveData.
 */
package app.button

data class ButtonData(
    val id: Int,
    val name: String,
    val url: String?,
    val secret: Boolean,
    val productName: String?
)
