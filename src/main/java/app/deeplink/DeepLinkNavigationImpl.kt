/*
 * Adapts a DeepLinkNavigator and an ActivityNavigationHandler to the DeepLinkNavigation interface,
 * each accessor handing back the constructor-supplied object unchanged.
 */
package app.deeplink

import app.dialog2.ActivityNavigationHandler
import app.dialog2.DeepLinkNavigator
import uk.co.valroro.disciple.core.deeplink.DeepLinkNavigation
import uk.co.valroro.disciple.core.deeplink.IDeepLinkHandler
import uk.co.valroro.disciple.core.deeplink.INavigationHandler

/**
 * @param[deepLinkHandler] object that will have the DeepLinkHandler
 * @param[navigationHandler] object that will have the NavigationHandler
 */
class DeepLinkNavigationImpl(private val deepLinkHandler: DeepLinkNavigator,
                             private val navigationHandler: ActivityNavigationHandler
                             ): DeepLinkNavigation {

    /**
     * Returns the same injected navigator on every call, so callers share one instance rather than
     * getting a new handler.
     */
    override fun deepLinkHandler(): IDeepLinkHandler = deepLinkHandler

    /**
     * Also returns the injected handler itself, exposed only through the INavigationHandler type.
     */
    override fun navigationHandler(): INavigationHandler = navigationHandler

}
