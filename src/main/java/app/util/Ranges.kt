package app.util

/**
 * True when the two ranges share at least one value (both ends included).
 */
fun IntRange.overlaps(other: IntRange): Boolean = first <= other.last && other.first <= last
