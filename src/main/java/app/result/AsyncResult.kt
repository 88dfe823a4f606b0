package app.result

import app.resources.result.Result

/**
 * AsyncResult is Result under another name, for results delivered through a stream.
 */
typealias AsyncResult<E, V> = Result<E, V>
