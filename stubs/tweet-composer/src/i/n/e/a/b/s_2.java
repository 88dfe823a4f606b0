// Stands in for the Twitter tweet composer that ExoPlayerVODFragment2 calls under this name (the Twitter
// Kit composer is not served by Maven Central): a builder taken for an activity, given the link to post,
// then shown. Showing opens Twitter's tweet page for the link in whatever app handles it.
package i.n.e.a.b;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class s_2 {
    private final Activity activity;
    private String url;

    private s_2(Activity activity) {
        this.activity = activity;
    }

    /** A composer for the given activity. */
    public static s_2 a(Activity activity) {
        return new s_2(activity);
    }

    /** The link the tweet carries. */
    public s_2 e(String url) {
        this.url = url;
        return this;
    }

    /** Opens the composer with the link. */
    public void d() {
        Uri.Builder page = Uri.parse("https://twitter.com/intent/tweet").buildUpon();
        if (url != null) page.appendQueryParameter("url", url);
        Intent intent = new Intent(Intent.ACTION_VIEW, page.build());
        activity.startActivity(intent);
    }
}
