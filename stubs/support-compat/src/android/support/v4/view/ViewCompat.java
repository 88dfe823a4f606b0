// Stands in for the old support library's ViewCompat (com.android.support:support-compat), which the
// loading spinner library (com.lsjwzh:materialloadingprogressbar 0.5.8-RELEASE, CircleProgressBar) calls
// and which the androidx build does not carry: the two calls it makes, straight to the View.
package android.support.v4.view;

import android.graphics.Paint;
import android.view.View;

/** The members CircleProgressBar calls. */
public final class ViewCompat {

    /**
     * Calls View.setElevation on any API level; ViewCompat skips below 21.
     */
    public static void setElevation(View view, float elevation) {
        view.setElevation(elevation);
    }

    public static void setLayerType(View view, int layerType, Paint paint) {
        view.setLayerType(layerType, paint);
    }

    private ViewCompat() {}
}
