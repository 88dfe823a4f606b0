/*
 * Both extensions return the receiver unchanged, so a check can chain them, e.g. msg.onError {
 * show(it) }.onValid { submit() }.
 */
package app.mobile.main.common.kernel.util

/**
 * A field's validation message: null when the value is valid, else the text to show. Exactly one
 * of [onError] and [onValid] runs its block for a given message.
 */
inline fun String?.onError(block: (String) -> Unit): String? {
    if (this != null) block(this)
    return this
}

inline fun String?.onValid(block: () -> Unit): String? {
    if (this == null) block()
    return this
}
