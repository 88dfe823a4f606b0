/*
 * A base activity for screens that route before the home screen. It creates the navigation handler
 * in onCreate and carries an injected AppRepository and a list for RxJava 1 subscriptions.
 */
package app.home

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.dialog2.ActivityNavigationHandler
import rx.Subscription
import uk.co.valroro.disciple.core.repository.app.AppRepository
import javax.inject.Inject

/**
 * A screen that routes to the next one before the home screen exists (the start): the app's
 * configuration, the navigation handler that opens screens, and the subscriptions it holds while
 * it lives.
 */
open class NavigationHelper : AppCompatActivity() {

    @Inject
    lateinit var configurationService: AppRepository

    lateinit var navigationHandler: ActivityNavigationHandler

    val subscriptions: MutableList<Subscription> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set only here, so reading navigationHandler before onCreate throws
        // UninitializedPropertyAccessException.
        navigationHandler = ActivityNavigationHandler(this)
    }
}
