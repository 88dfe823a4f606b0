/*
 * Lets binding code reach a screen's view lifecycle owner without depending on Fragment itself.
 */
package app.scope;

import androidx.lifecycle.LifecycleOwner;

/**
 * A screen with a view lifecycle (a Fragment gives it as it is), which ScopeBinder ties observers to.
 */
public interface ViewLifecycleBase {
    LifecycleOwner getViewLifecycleOwner();
}
