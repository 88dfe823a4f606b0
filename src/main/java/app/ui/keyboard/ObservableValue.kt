/*
 * Keeps the last value and calls the listener only when a new value differs from an already stored
 * one, so the first value is never reported.
 */
package app.ui.keyboard

class ObservableValue<T>(private val listener: (T) -> Unit) {
    private var value: T? = null

    fun setValue(value: T) {
        if (this.value != null && value != this.value) listener(value)

        this.value = value
    }

    fun getValue(): T? {
        return value
    }
}
