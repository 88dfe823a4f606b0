package app.prefs

import app.api.config.ConfigService

/**
 * Prefs over the configuration service that AppModule hands it.
 */
class PrefsImpl(val configService: ConfigService) : Prefs
