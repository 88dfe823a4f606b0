package app.events

/**
 * Posted on RxBus.EventBus to ask the screens on show to reload: list screens reload and every
 * screen expands its app bar (BaseFragment).
 */
class RefreshEvent
