// Stands in for the device's Google Play services: the test device is a phone that has them, so the
// availability check that GooglePlayServicesUtil (app.gcm.GcmRegistrar.checkPlayServices) reaches
// answers ConnectionResult.SUCCESS. Registered for every test in robolectric.properties.
package launcher;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtilLight;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Both overloads of the availability check are replaced, so a caller gets ConnectionResult.SUCCESS
 * whichever one it uses and whatever context it passes.
 */
@Implements(GooglePlayServicesUtilLight.class)
public class PlayServicesShadow {

    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * minApkVersion is ignored: any required version counts as present.
     */
    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return ConnectionResult.SUCCESS;
    }
}
