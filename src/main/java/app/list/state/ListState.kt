package app.list.state

import app.resources.result.Result
import app.account.mapping.Identifiable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

interface ListState<T : Identifiable> {
    var name: String?
    val publishList: PublishSubject<EndlessList<T>>
    val list: BehaviorSubject<EndlessList<T>>

    /**
     * Each success goes to both subjects: publishList reaches only current subscribers, while list
     * also keeps it as the latest value.
     */
    fun publish(newListState: Result<Signal, EndlessList<T>>) {
        // Only successful transitions are emitted; a failure leaves the current state as it is
        newListState.fold({ }, {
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

    /**
     * Starts from an empty NotReady state rather than the current one, so the result holds only
     * the given records.
     */
    fun resetItems(list: List<T>) {
        publish(applyState(EndlessList.NotReady(createEmptyList()), LoadState.Loaded(records = list)))
    }

    /**
     * The name is set before publishing, so subscribers reading it on the new emission see the
     * updated value.
     */
    fun replaceAllNamed(list: List<T>, name: String?) {
        this.name = name
        publish(applyState(EndlessList.NotReady(createEmptyList()), LoadState.Loaded(records = list)))
    }

    fun addItemsNamed(list: List<T>, name: String?) {
        this.name = name
        publish(applyState(currentState(), LoadState.Loaded(records = list)))
    }

    fun clear() {
        publish(applyState(currentState(), LoadState.Idle))
    }

    fun createEmptyList(): List<T> = emptyList()

    /**
     * The message falls back to the exception's message, then to a fixed text, so Error always
     * carries one.
     */
    fun emitError(httpCode: Int?, message: String?, exception: Throwable?) {
        val m = message ?: exception?.message ?: "Error"
        publish(applyState(currentState(), LoadState.Error(httpCode = httpCode, message = m, exception = exception)))
    }

    /**
     * New records go before the existing ones, e.g. [c] onto [a, b] gives [c, a, b], and the state
     * moves to Refreshing whatever it was.
     */
    fun applyReplace(oldList: EndlessList<T>, event: LoadState.LoadedToBeginning<*>): Result<Signal, EndlessList<T>> {
        val records = oldList.records
        val recordsToPrepend = event.records as List<T>

        val prepended = recordsToPrepend + records
        return Result.Success(EndlessList.Refreshing(prepended))
    }

    /**
     * A null position appends and zero prepends; otherwise addAll needs 0..size, e.g. position 2
     * on three records puts the new ones before the third.
     */
    fun insertItems(
        position: Int?,
        oldList: EndlessList<T>,
        event: LoadState.Loaded<*>
    ): Result<Signal, EndlessList<T>> = when {
        position == null -> Result.Success(EndlessList.Refreshing(oldList.records + (event.records as List<T>)))
        position == 0 -> Result.Success(EndlessList.Refreshing((event.records as List<T>) + oldList.records))
        else -> {
            val listItems = oldList.records.toMutableList()
            listItems.addAll(position, event.records as List<T>)
            Result.Success(EndlessList.Refreshing(listItems))
        }
    }

    private fun applyState(
        oldState: EndlessList<T>,
        event: LoadState<*>
    ): Result<Signal, EndlessList<T>> = when (oldState) {
        is EndlessList.NotReady -> applyFresh(oldState, event)
        is EndlessList.Cached -> applyCached(oldState, event)
        is EndlessList.Refreshing -> applyRefreshing(oldState, event)
        is EndlessList.Failed -> applyFailed(oldState, event)
    }

    private fun applyFresh(
        oldList: EndlessList.NotReady<T>,
        event: LoadState<*>
    ): Result<Signal, EndlessList<T>> = when (event) {
        is LoadState.Idle -> Result.Success(EndlessList.Cached(oldList.records))
        is LoadState.Error -> Result.Success(EndlessList.Failed(oldList.records, event.toBasicError()))
        is LoadState.Loaded -> Result.Success(EndlessList.Refreshing(event.records as List<T>))
        is LoadState.LoadedToBeginning -> Result.Success(EndlessList.Refreshing(event.records as List<T>))
    }

    private fun applyRefreshing(
        oldList: EndlessList.Refreshing<T>,
        event: LoadState<*>
    ): Result<Signal, EndlessList<T>> = when (event) {
        is LoadState.Idle -> Result.Success(EndlessList.Cached(oldList.records))
        is LoadState.Error -> Result.Success(EndlessList.Failed(oldList.records, event.toBasicError()))
        is LoadState.Loaded -> insertItems(event.position, oldList, event)
        is LoadState.LoadedToBeginning -> applyReplace(oldList, event)
    }

    private fun applyCached(
        oldList: EndlessList.Cached<T>,
        event: LoadState<*>
    ): Result<Signal, EndlessList<T>> = when (event) {
        is LoadState.Idle -> Result.Failure(Signal)
        is LoadState.Error -> Result.Success(EndlessList.Failed(oldList.records, event.toBasicError()))
        is LoadState.Loaded -> insertItems(event.position, oldList, event)
        is LoadState.LoadedToBeginning -> applyReplace(oldList, event)
    }

    private fun applyFailed(
        oldList: EndlessList.Failed<T>,
        event: LoadState<*>
    ): Result<Signal, EndlessList<T>> = when (event) {
        is LoadState.Idle -> Result.Success(EndlessList.Cached(oldList.records))
        is LoadState.Error -> Result.Success(EndlessList.Failed(oldList.records, event.toBasicError()))
        is LoadState.Loaded -> insertItems(event.position, oldList, event)
        is LoadState.LoadedToBeginning -> applyReplace(oldList, event)
    }

    /**
     * Falls back to an empty NotReady list when the subject holds no value, so every transition
     * has a starting state.
     */
    private fun currentState(): EndlessList<T> = list.value
        ?: EndlessList.NotReady(createEmptyList())
}
