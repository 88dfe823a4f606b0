package app.scope

/**
 * Names the disposable containers a ScopeOwner keeps, one per key.
 */
enum class ScopeKey {
    CREATE,
    VIEW
}
