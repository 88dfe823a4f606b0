package app.features.deeplink

/**
 * MediaNavigation is DeepLinkNavigationImpl under another name: the home screen builds it from a
 * DeepLinkNavigator and an ActivityNavigationHandler.
 */
typealias MediaNavigation = app.deeplink.DeepLinkNavigationImpl
