/*
 * Orders dotted version strings numerically rather than as text.
 */
package uk.co.valroro.disciple.core.service.config.dto

/**
 * A dotted version such as "3.46", compared part by part as numbers (a missing part counts as 0).
 */
data class VersionDto(val version: String) : Comparable<VersionDto> {

    override fun compareTo(other: VersionDto): Int {
        val mine = parts()
        val theirs = other.parts()
        for (i in 0 until maxOf(mine.size, theirs.size)) {
            // Returns the first part that differs, so "3.10" against "3.9" gives 1, and "3.46"
            // against "3.46.0" gives 0.
            val diff = mine.getOrElse(i) { 0 } - theirs.getOrElse(i) { 0 }
            if (diff != 0) return diff
        }
        return 0
    }

    /**
     * A part that is not a number, such as "beta", counts as 0.
     */
    private fun parts(): List<Int> = version.split('.').map { it.trim().toIntOrNull() ?: 0 }
}
