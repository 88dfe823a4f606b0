/*
 * One read-only property; an implementer may store customTheme or compute it on every read.
 */
package uk.co.valroro.application

import app.drawable.ThemeColors

/**
 * The application's theme colours, as the theme lookups (ui/style currentTheme) read them: DiscipleApplication
 * is this (its customTheme), so the lookups compile while the application class waits for its component.
 */
interface ThemedApplication {
    val customTheme: ThemeColors
}
