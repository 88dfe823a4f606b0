package app.scope

/**
 * Names the disposable containers a ScopeOwner keeps, one per key. DisposableScope is this enum
 * under another name: its callers import it as `ScopeKey as DisposableScope`.
 */
enum class ScopeKey {
    CREATE,
    VIEW
}
