/*
 * A default ListState that keeps its name and both subjects as constructor properties. The list
 * subject starts out holding an empty Fresh state.
 */
package app.list.state

import app.account.mapping.Identifiable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class DefaultListState<T : Identifiable> constructor(
    override var name: String? = null,
    override val publishList: PublishSubject<RecordsState<T>> = PublishSubject.create(),
    override val list: BehaviorSubject<RecordsState<T>> =
        BehaviorSubject.createDefault<RecordsState<T>>(RecordsState.Fresh(emptyList()))
) : ListState<T>
