/*
 * Both helpers return the receiver unchanged, so x.ifNotNull { }.ifNull { } chains like an if/else
 * on one value.
 */
package app.core.kernel

/** Runs [block] with the value when it is there. */
inline fun <T : Any> T?.ifNotNull(block: (T) -> Unit): T? {
    if (this != null) block(this)
    return this
}

/** Runs [block] when there is no value. */
inline fun <T : Any> T?.ifNull(block: () -> Unit): T? {
    if (this == null) block()
    return this
}
