package app.subscription

object LibraryInfo {
    /**
     * The returned name is this fixed constant.
     */
    private const val LIBRARY_NAME = "TEST_NEW_LIB"

    val libraryName: String
        get() = LIBRARY_NAME

    /** The same name, as the paywall's log tags read it. */
    fun tag(): String = LIBRARY_NAME
}
