/*
 * Keeps a list of records as a small state machine and broadcasts each change through two RxJava
 * subjects. Each mutating method turns its request into a LoadState event. applyState then picks a
 * handler by the current RecordsState variant, and publish sends a successful result to
 * publishList and then to list. list holds the latest state, which currentState reads as the base
 * for the next transition, while publishList delivers only changes emitted after a subscriber
 * joins.
 */
package app.list.state

import app.resources.result.Result
import app.account.mapping.Identifiable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

interface ListState<T : Identifiable> {
    var name: String?
    val publishList: PublishSubject<RecordsState<T>>
    val list: BehaviorSubject<RecordsState<T>>

    fun publish(newListState: Result<Signal, RecordsState<T>>) {
        // Only successful transitions are emitted; a failure leaves the current state as it is
        newListState.fold({ }, {
            // This is sent before list is updated, so a publishList subscriber that reads
            // list.value synchronously still sees the previous state.
            publishList.onNext(it)
            list.onNext(it)
        })
    }

    fun addItem(item: T) {
        publish(applyState(currentState(), LoadState.LoadedToBeginning(listOf(item))))
    }

    fun addItems(list: List<T>) {
        publish(applyState(currentState(), LoadState.Loaded(records = list)))
    }

    fun resetItems(list: List<T>) {
        // It starts from an empty Fresh state instead of the current one, so the result is
        // Refreshing holding exactly the given records.
        publish(applyState(RecordsState.Fresh(createEmptyList()), LoadState.Loaded(records = list)))
    }

    fun replaceAllNamed(list: List<T>, name: String?) {
        // The name is set before publishing, so subscribers notified by the emission already see
        // the new name.
        this.name = name
        publish(applyState(RecordsState.Fresh(createEmptyList()), LoadState.Loaded(records = list)))
    }

    fun addItemsNamed(list: List<T>, name: String?) {
        this.name = name
        publish(applyState(currentState(), LoadState.Loaded(records = list)))
    }

    /**
     * Idle keeps the records and moves a Fresh, Refreshing or Failed list to Cached. On a list
     * that is already Cached, the transition fails and nothing is emitted.
     */
    fun clear() {
        publish(applyState(currentState(), LoadState.Idle))
    }

    fun createEmptyList(): List<T> = emptyList()

    fun emitError(httpCode: Int?, message: String?, exception: Throwable?) {
        // The message falls back from the explicit message to the exception's message and then to
        // a fixed text, so the error state always carries a non-null message.
        val m = message ?: exception?.message ?: "Error"
        publish(applyState(currentState(), LoadState.Error<T>(errorCode = httpCode, errorMessage = m, error = exception)))
    }

    fun applyReplace(oldList: RecordsState<T>, event: LoadState.LoadedToBeginning<*>): Result<Signal, RecordsState<T>> {
        val records = oldList.records
        val recordsToPrepend = event.records as List<T>

        // New records go in front, e.g. old [a, b] with event [x] gives [x, a, b].
        val prepended = recordsToPrepend + records
        return Result.Success(RecordsState.Refreshing(prepended))
    }

    /**
     * A null position appends and 0 prepends. Any other position inserts in place, e.g. old [a, b,
     * c] with position 1 and event [x, y] gives [a, x, y, b, c].
     */
    fun insertItems(
        position: Int?,
        oldList: RecordsState<T>,
        event: LoadState.Loaded<*>
    ): Result<Signal, RecordsState<T>> = when {
        position == null -> Result.Success(RecordsState.Refreshing(oldList.records + (event.records as List<T>)))
        position == 0 -> Result.Success(RecordsState.Refreshing((event.records as List<T>) + oldList.records))
        else -> {
            val listItems = oldList.records.toMutableList()
            // addAll throws IndexOutOfBoundsException when position is negative or larger than the
            // current size.
            listItems.addAll(position, event.records as List<T>)
            Result.Success(RecordsState.Refreshing(listItems))
        }
    }

    private fun applyState(
        oldState: RecordsState<T>,
        event: LoadState<*>
    ): Result<Signal, RecordsState<T>> = when (oldState) {
        is RecordsState.Fresh -> applyFresh(oldState, event)
        is RecordsState.Cached -> applyCached(oldState, event)
        is RecordsState.Refreshing -> applyRefreshing(oldState, event)
        is RecordsState.Failed -> applyFailed(oldState, event)
    }

    /**
     * From Fresh, the loaded records become the whole list, whatever their position and whether
     * they are prepended.
     */
    private fun applyFresh(
        oldList: RecordsState.Fresh<T>,
        event: LoadState<*>
    ): Result<Signal, RecordsState<T>> = when (event) {
        is LoadState.Idle -> Result.Success(RecordsState.Cached(oldList.records))
        is LoadState.Error -> Result.Success(RecordsState.Failed(oldList.records, event.toBasicError()))
        is LoadState.Loaded -> Result.Success(RecordsState.Refreshing(event.records as List<T>))
        is LoadState.LoadedToBeginning -> Result.Success(RecordsState.Refreshing(event.records as List<T>))
    }

    private fun applyRefreshing(
        oldList: RecordsState.Refreshing<T>,
        event: LoadState<*>
    ): Result<Signal, RecordsState<T>> = when (event) {
        is LoadState.Idle -> Result.Success(RecordsState.Cached(oldList.records))
        is LoadState.Error -> Result.Success(RecordsState.Failed(oldList.records, event.toBasicError()))
        is LoadState.Loaded -> insertItems(event.position, oldList, event)
        is LoadState.LoadedToBeginning -> applyReplace(oldList, event)
    }

    private fun applyCached(
        oldList: RecordsState.Cached<T>,
        event: LoadState<*>
    ): Result<Signal, RecordsState<T>> = when (event) {
        is LoadState.Idle -> Result.Failure(Signal)
        is LoadState.Error -> Result.Success(RecordsState.Failed(oldList.records, event.toBasicError()))
        is LoadState.Loaded -> insertItems(event.position, oldList, event)
        is LoadState.LoadedToBeginning -> applyReplace(oldList, event)
    }

    private fun applyFailed(
        oldList: RecordsState.Failed<T>,
        event: LoadState<*>
    ): Result<Signal, RecordsState<T>> = when (event) {
        is LoadState.Idle -> Result.Success(RecordsState.Cached(oldList.records))
        is LoadState.Error -> Result.Success(RecordsState.Failed(oldList.records, event.toBasicError()))
        is LoadState.Loaded -> insertItems(event.position, oldList, event)
        is LoadState.LoadedToBeginning -> applyReplace(oldList, event)
    }

    /**
     * Falls back to an empty Fresh state when the subject holds no value, so the next transition
     * starts from scratch.
     */
    private fun currentState(): RecordsState<T> = list.value
        ?: RecordsState.Fresh(createEmptyList())
}
