package app.search.controller

import android.app.Application
import app.search.SearchInteractor
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2

/**
 * The [SearchInteractor] that AppModule builds over the application and the live-stream
 * repository. One class under two names: the SearchController that ComponentInjector imports from
 * app.search is this one.
 */
class SearchController(
    val application: Application,
    val repository: LiveStreamRepository2
) : SearchInteractor
