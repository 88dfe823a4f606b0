/*
 * Declares a type built from a Context whose constructor body is empty and stores nothing.
 */
package app.di;

import android.content.Context;

public class ContextHolder {
    public ContextHolder(Context context) {
    }
}
