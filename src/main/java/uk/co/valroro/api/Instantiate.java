/*
 * A one-method callback: implementations get the Application and return nothing, so any result is
 * a side effect.
 */
package uk.co.valroro.api;

import android.app.Application;

/**
 * A piece of set-up that runs against the application once it is up (HomeActivity runs
 * MessageServiceInstantiate when the realtime channel's key has arrived).
 */
public interface Instantiate {
    void execute(Application app);
}
