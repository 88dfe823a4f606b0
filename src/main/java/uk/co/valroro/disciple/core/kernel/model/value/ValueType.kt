/*
 * Converts the server's field-kind string to a constant by exact, case-sensitive match.
 */
package uk.co.valroro.disciple.core.kernel.model.value

/**
 * The kind of a custom profile field, by the server's name; an unknown name reads as SHORT text.
 */
enum class ValueType(val value: String) {
    SHORT("short"),
    LONG("long"),
    NUMBER("number"),
    DATE("date"),
    URL("url"),
    MULTIPLE("multiple");

    companion object {
        /**
         * Every constant's value is non-null, so a null name matches nothing and also gives SHORT.
         */
        fun getByName(name: String?): ValueType = values().firstOrNull { it.value == name } ?: SHORT
    }
}
