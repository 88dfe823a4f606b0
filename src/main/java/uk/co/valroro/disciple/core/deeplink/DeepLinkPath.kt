/*
 * Splits a deep-link URL into path segments and query entries and offers index-based accessors
 * that return null instead of failing. parse picks the subtype: an http or https URL keeps its
 * scheme and host as baseUrl, and anything else is stored whole as a relative URL. params,
 * queryParams and queryMap are all computed once, at construction, from relativeUrl.
 */
package uk.co.valroro.disciple.core.deeplink

@Suppress("NoMultipleSpaces")
sealed class DeepLinkPath(val relativeUrl: String?) {

    val params: List<String> = relativeUrl?.dropLeading("/")?.split("/") ?: listOf()
    /**
     * Takes everything after the first '?', or the whole string when there is none (indexOf gives
     * -1, plus 1 is 0), then splits it on '/'.
     */
    val queryParams: List<String> = relativeUrl?.let {
        it.substring(it.indexOf("?") + 1)
            .dropLeading("/")
            ?.split("/")

    } ?: listOf()
    // Entries without a value map to null instead of failing
    val queryMap = queryParams.map { p ->
        p.split(ParamConstants.EQUALS_SIGN).let { it.getOrNull(0) to it.getOrNull(1) }
    }.toMap()

    fun safeIntParam(index: Int): Int? = safeParam(index)?.toIntOrNull()

    fun safeLongParam(index: Int): Long? = safeParam(index)?.toLongOrNull()

    /**
     * Only the upper bound is checked, so index must be non-negative.
     */
    fun safeParam(index: Int): String? = if (index < params.size) params[index] else null

    fun safeParamNoQuery(index: Int): String? {
        var param = safeParam(index)
        val index = param?.indexOf("?")
        // A segment such as "42?x=1" becomes "42"; the local index shadows the parameter.
        if (param != null && index != -1) param = param.substring(0, index!!)
        return param
    }

    private object ParamConstants {
        internal const val EQUALS_SIGN = "="
    }

    class Relative(relativeUrl: String?) : DeepLinkPath(relativeUrl) {
        override fun toString(): String = relativeUrl ?: ""
    }

    class Absolute(val baseUrl: String, relativeUrl: String?) : DeepLinkPath(relativeUrl) {
        /**
         * Concatenating the two parts rebuilds the URL that was given to parse.
         */
        override fun toString(): String = baseUrl + relativeUrl
    }

    companion object {
        fun parse(url: String?): DeepLinkPath {
            return if (url.isNullOrEmpty() || !url.startsWith("http://") && !url.startsWith("https://")) {
                DeepLinkPath.Relative(url)
            } else {
                val index = url.indexOf("/", url.indexOf("//") + 2)
                var baseUrl = url
                if (index != -1) baseUrl = url.substring(0, index)
                var relativeUrl = ""
                if (index != -1 && index < url.length)
                    relativeUrl = url.substring(index).toString()
                DeepLinkPath.Absolute(baseUrl, relativeUrl)
            }
        }
    }
}
