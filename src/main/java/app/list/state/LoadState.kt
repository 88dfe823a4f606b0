package app.list.state

import app.account.mapping.Identifiable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

/**
 * Unlike RecordsState, Idle and Error carry no records.
 */
sealed class LoadState<out T> {
    object Idle : LoadState<Nothing>()

    /**
     * The domain, model or service has successfully loaded some records.
     */
    data class Loaded<T : Identifiable>(
        val position: Int? = null,
        val records: List<T>
    ) : LoadState<T>()

    /**
     * Records loaded for the start of the list, without a position.
     */
    data class LoadedToBeginning<T: Identifiable>(val records: List<T>) : LoadState<T>()

    /**
     * The domain, model or service has experienced an error.
     */
    data class Error<T : Identifiable>(
        val errorCode: Int?,
        val errorMessage: String,
        val error: Throwable?
    ) : LoadState<T>() {
        // A missing error code is reported as -1
        fun toBasicError(): BasicError =
            BasicError(
                errorCode = errorCode ?: -1,
                errorMessage = errorMessage,
                exception = error
            )
    }
}
