/*
 * Keeps the latest button state in a LiveData, and update swaps the whole value. The optional
 * callback fires only through notifyListener.
 */
package app.button

import androidx.lifecycle.MutableLiveData

class ButtonController @JvmOverloads constructor(
    val listener: ButtonCallback? = null
) {
    val data = MutableLiveData<ButtonData>()

    fun notifyListener() {
        listener?.onChanged(this)
    }

    fun update(id: Int, name: String, url: String?, secret: Boolean, productName: String?) {
        data.value = ButtonData(id, name, url, secret, productName)
    }
}
