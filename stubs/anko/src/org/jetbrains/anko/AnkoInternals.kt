// Stand-in for Anko's internals (org.jetbrains.anko.AnkoInternals), which no registry serves.
package org.jetbrains.anko

object AnkoInternals {
    const val NO_GETTER: String = "Property does not have a getter"

    fun noGetter(): Nothing = throw UnsupportedOperationException(NO_GETTER)
}
