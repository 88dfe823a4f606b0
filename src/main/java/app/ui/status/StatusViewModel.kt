package app.ui.status

import androidx.lifecycle.MutableLiveData
import io.reactivex.subjects.PublishSubject

class StatusViewModel(val listener: ContentListener? = null) {

    val closeSubject = PublishSubject.create<Boolean>()

    val loading = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<String?>()
    val errorCode = MutableLiveData<Int?>()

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
