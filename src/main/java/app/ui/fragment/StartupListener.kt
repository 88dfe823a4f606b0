/*
 * Callback that receives a startup response, possibly null, when loading finishes.
 */
package app.ui.fragment

import uk.co.valroro.disciple.core.repository.startup.model.StartupResponse

interface StartupListener {
     fun onStartupLoaded(startupResponse: StartupResponse?)
}
