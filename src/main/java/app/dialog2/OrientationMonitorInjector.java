/*
 * Assigns the context field of an already constructed OrientationMonitor.
 */
package app.dialog2;

import android.content.Context;

public final class OrientationMonitorInjector {
  public static void injectContext(OrientationMonitor instance, Context context) {
    instance.context = context;
  }
}
