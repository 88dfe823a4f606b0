/*
 * Builds a Toast, choosing between two durations by the longtime flag; when center is true it also
 * sets the gravity with a 20-pixel vertical offset. The toast is returned without being shown.
 */
package app.dialog2;

import android.content.Context;
import android.widget.Toast;

public class ToastFactory {
    public Toast makeToast(Context context, String text, boolean longtime, boolean center) {
        Toast toast = Toast.makeText(context, text, longtime ? 1 : 0);
        if (center) {
            toast.setGravity(49, 0, 20);
        }
        return toast;
    }
}
