/*
 * Wraps Facebook SDK calls so that each one does nothing, or returns null, unless a non-empty
 * string resource named facebook_app_id exists. One static AppEventsLogger is created lazily by
 * getAppEventsLogger and reused by activateApp, logEvent and logPurchase, which store it back into
 * the static field and skip their work when it is null. Login-enabled status additionally requires
 * the facebook_login_enabled boolean resource.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

import app.logging.LogHub;
import uk.co.valroro.gifting4women.R;

public class FacebookHelper {
    /**
     * A fixed single-entry list requesting only the email read permission at login.
     */
    public static final List<String> loginPermissions = Collections.singletonList("email");
    /**
     * Shared by every caller; it stays null until getAppEventsLogger runs while the app is
     * configured.
     */
    public static AppEventsLogger appEventsLogger;

    public static void initialize(Application app) {
        if (!isFacebookConfigured(app))
            return;

        AppEventsLogger.activateApp(app);
    }

    public static void logIn(Activity activity) {
        if (!isFacebookConfigured(activity))
            return;

        com.facebook.login.LoginManager.getInstance().logInWithReadPermissions(activity, loginPermissions);
    }

    /**
     * Flushes events already queued on the shared logger, and does nothing when the app is not
     * configured.
     */
    public static void activateApp(Context context) {
        appEventsLogger = getAppEventsLogger(context);

        if (appEventsLogger == null)
            return;

        appEventsLogger.flush();
    }

    /**
     * The configuration check runs on every call before the cache, so an existing logger is not
     * returned while the check fails.
     */
    public static AppEventsLogger getAppEventsLogger(Context context) {
        if (!isFacebookConfigured(context))
            return null;

        if (appEventsLogger == null) {
            appEventsLogger = AppEventsLogger.newLogger(context);
        }

        return appEventsLogger;
    }

    public static boolean isFacebookConfigured(Context context) {
        // Configured only if the facebook_app_id string resource exists and is not empty
        int facebookIdResource = context.getResources().getIdentifier("facebook_app_id", "string", context.getPackageName());
        // getIdentifier returns 0 when no resource with that name and type exists in the package.
        if (facebookIdResource == 0) {
            return false;
        }

        String facebookId = context.getResources().getString(facebookIdResource);
        return !facebookId.isEmpty();
    }

    /**
     * Creates a new CallbackManager on every call, or returns null when the app is not configured.
     */
    public static com.facebook.CallbackManager getCallbackManager(Context context) {
        if (!isFacebookConfigured(context))
            return null;

        context.getApplicationContext();
        return com.facebook.CallbackManager.Factory.create();
    }

    public static void fetchDeferredAppLink(Context context) {
        if (!isFacebookConfigured(context))
            return;

        // The result arrives asynchronously; null means there is no deferred link, and otherwise
        // the bundle and target Uri are only logged as warnings.
        AppLinkData.fetchDeferredAppLinkData(context, applinkData -> {
            if (applinkData == null) return;

            Bundle bundle = applinkData.getArgumentBundle();
            Uri uri = applinkData.getTargetUri();

            LogHub.INSTANCE.warn("FacebookHelper", "Facebook bundle: " + bundle);
            LogHub.INSTANCE.warn("FacebookHelper", "Facebook uri: " + uri);
        });
    }

    public static void initializeSdk(Context context) {
        if (!isFacebookConfigured(context))
            return;

        FacebookSdk.sdkInitialize(context);
    }

    public static boolean isLoginEnabled(Context context) {
        // Read by resource id, so this boolean must be defined; login counts as enabled only when
        // it is true and the app id is also configured.
        boolean enabledInResResource = context.getResources().getBoolean(R.bool.facebook_login_enabled);
        boolean facebookConfigured = isFacebookConfigured(context);

        return enabledInResResource && facebookConfigured;
    }

    public static void logEvent(Context context, String eventName, Bundle parameters) {
        appEventsLogger = getAppEventsLogger(context);

        if (appEventsLogger == null)
            return;

        appEventsLogger.logEvent(eventName, parameters);
    }

    public static void logPurchase(Context context, BigDecimal valueBigDecimal, Currency currency, Bundle parameters) {
        appEventsLogger = getAppEventsLogger(context);

        if (appEventsLogger == null)
            return;

        appEventsLogger.logPurchase(valueBigDecimal, currency, parameters);
    }
}
