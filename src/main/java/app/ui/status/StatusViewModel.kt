package app.ui.status

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class StatusViewModel(val listener: ContentListener? = null) {

    val closeSubject = PublishSubject.create<Boolean>()

    val loading = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<String?>()
    val errorCode = MutableLiveData<Int?>()
    private val hint = MutableLiveData<String>()
    private val hintRes = MutableLiveData<Int>()

    /**
     * Emits once a submitted message has gone (reset() emits on closeSubject), so the input clears.
     */
    fun messageSent(): Observable<Boolean> = closeSubject

    /**
     * A hint that replaces the input's own and disables it (null gives the default back).
     */
    fun hint(): LiveData<String> = hint

    fun hintRes(): LiveData<Int> = hintRes

    /**
     * Assigned with setValue, so the model must be created on the main thread.
     */
    init {
        loading.value = false
        errorMessage.value = null
        errorCode.value = null
    }


    fun setErrorMessage(message: String?) {
        errorMessage.postValue(message)
    }

    fun setErrorCode(code: Int) {
        errorCode.postValue(code)
    }

    /**
     * Emits true on closeSubject; errorCode is left untouched.
     */
    fun reset() {
        loading.postValue(false)
        closeSubject.onNext(true)
        errorMessage.postValue(null)
    }

    fun submit(content: String) {
        // setValue here requires the main thread, unlike the postValue setters.
        loading.value = true
        listener?.onSubmit(this, content)
    }

}
