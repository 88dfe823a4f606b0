package app.list

import app.resources.result.Result

/**
 * Either is Result under its other name: Left is Failure and Right is Success (Either.Left and
 * Either.Right are Result's companion functions). Every `*.Either` import points here.
 */
typealias Either<E, V> = Result<E, V>
