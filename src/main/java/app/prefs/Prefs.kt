package app.prefs

/**
 * The app's preferences as the configuration gives them (AppModule.createPrefs, ConnectionProvider).
 * No caller reads a member yet; also imported as app.android.client.data.core.repository.prefs.Prefs.
 */
interface Prefs
