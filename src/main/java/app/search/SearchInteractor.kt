package app.search

/**
 * The search interactor that the app's component hands out (AppModule.createStreamTracker,
 * TrackerFactory); AppModule builds it as a [app.search.controller.SearchController]. No caller
 * reads a member of it yet.
 */
interface SearchInteractor
