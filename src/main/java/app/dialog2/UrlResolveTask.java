/*
 * Follows redirects for a URL off the main thread through RedirectHeadRequest and returns the
 * final address as a string; the class is abstract, so only a subclass can be run.
 */
package app.dialog2;

import android.content.Context;
import android.os.AsyncTask;

import java.net.URI;

import app.net.redirect.RedirectHeadRequest;

public abstract class UrlResolveTask extends AsyncTask<Void, Void, String> {
    public final Context context;
    public final String url;

    public UrlResolveTask(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public String doInBackground(Void[] params) {
        RedirectHeadRequest resolver = new RedirectHeadRequest(this.context);

        // URI.create throws IllegalArgumentException for a malformed string, and that exception
        // propagates out of doInBackground.
        URI resolvedUri = resolver.resolveRedirect(URI.create(this.url));
        return resolvedUri.toString();
    }
}
