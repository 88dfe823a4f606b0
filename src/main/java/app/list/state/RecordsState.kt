/*
 * Tags the current list of records with one of four states: fresh, cached, refreshing or failed.
 * Every state carries records.
 */
package app.list.state

import app.account.mapping.Identifiable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

sealed class RecordsState<T : Identifiable> {
	abstract val records: List<T>

	class Fresh<T : Identifiable>(override val records: List<T>) : RecordsState<T>()
	class Cached<T : Identifiable>(override val records: List<T>) : RecordsState<T>()
	class Refreshing<T : Identifiable>(override val records: List<T>) : RecordsState<T>()
	/**
	 * Failed keeps its records alongside the error.
	 */
	class Failed<T : Identifiable>(override val records: List<T>, val error: BasicError) : RecordsState<T>()
}
