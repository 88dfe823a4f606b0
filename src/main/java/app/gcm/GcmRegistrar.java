/*
 * Gets a Firebase Cloud Messaging token, sends it to the server through GcmRepository, and caches
 * it in SharedPreferences tied to the app version code. register checks for Google Play services
 * and loads the cached token; it reports success at once when a token is cached and otherwise
 * fetches a new one. The fetch callback sets registrationId and calls registerWithServer. Only a
 * successful server result writes the token to preferences. registrationId is mutable state shared
 * by these steps, so registerWithServer sends whatever it holds at that moment.
 */
package app.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.messaging.FirebaseMessaging;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.resources.result.Result;
import app.di.DeviceIdentifier;
import app.logging.LogHub;
import uk.co.valroro.application.DiscipleApplication;
import uk.co.valroro.disciple.core.repository.gcm.GcmRepository;

public class GcmRegistrar {
    public static String TAG = "v.a.a.l.b";
    public final Context context;
    /**
     * Holds the token being registered; it is empty after a cache load finds nothing or finds an
     * outdated entry.
     */
    public String registrationId;

    public final GcmRepository gcmRepository;

    public GcmRegistrar(Context context, GcmRepository gcmRepository) {
        this.context = context;
        this.gcmRepository = gcmRepository;
    }

    public interface RegistrationCallback {
        void onSuccess();
        void onError();
    }

    public final void registerWithServer() {
        // Sends the device id, the channel name "community_fcm" and the current token; the reply
        // goes to onRegistrationResponse.
        gcmRepository.registerForPush(DeviceIdentifier.create(context).getDeviceId(), "community_fcm", registrationId)
            .subscribe(this::onRegistrationResponse);
    }

    /**
     * Only a successful reply stores the token, so after a failure the cache stays empty and the
     * next register fetches again.
     */
    private void onRegistrationResponse(Result result) throws Exception {
        if (result.isSuccess()) {
            LogHub.INSTANCE.warn(TAG, "FCM token registered in API");
            storeRegistrationId(context, registrationId);
        } else {
            LogHub.INSTANCE.warn(TAG, "Sending FCM token failed");
        }
    }

    public static SharedPreferences getPreferences(Context context) {
        // Uses a preferences file named after this class's simple name.
        return context.getSharedPreferences(GcmRegistrar.class.getSimpleName(), 0);
    }

    public void register(final Activity activity, RegistrationCallback callback) {
        if (checkPlayServices(activity)) {
            registrationId = loadRegistrationId(context);

            // Empty means there is no cached token, or it was cached under a different version
            // code.
            if (registrationId.isEmpty()) {
                try {
                    fetchFirebaseToken(callback);
                } catch (Throwable e) {
                    LogHub.INSTANCE.error(TAG, "Firebase registration failed ", e);
                    if (callback != null) {
                        // The callback still receives onSuccess when starting the fetch throws.
                        callback.onSuccess();
                    }
                }
            } else {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        } else {
            // Without Play services the callback is never called.
            LogHub.INSTANCE.warn(TAG, "No valid Google Play Services APK found.");
        }
    }

    public final boolean checkPlayServices(Activity activity) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // For user-recoverable codes this shows the Play services error dialog with
                // request code 9000; either way the method returns false.
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 9000).show();
            } else {
                LogHub.INSTANCE.error(TAG, "This device is not supported.", null);
            }
            return false;
        }

        return true;
    }

    public void clearRegistration() {
        // Removes every key in this file, so the next loadRegistrationId returns an empty string.
        getPreferences(context).edit().clear().apply();
    }

    public final String loadRegistrationId(Context context) {
        SharedPreferences prefs = getPreferences(context);

        String registrationId = prefs.getString("fcm_registration_id", "");
        if (registrationId.isEmpty()) {
            LogHub.INSTANCE.warn(TAG, "Registration not found.");
            return "";
        }

        // Integer.MIN_VALUE as the default means a missing entry never matches a real version
        // code. For example, a token stored under 41 is ignored once the app reports 42.
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = DiscipleApplication.Companion.getVersionCode(context);
        if (registeredVersion != currentVersion) {
            LogHub.INSTANCE.warn(TAG, "App version changed.");
            return "";
        }

        return registrationId;
    }

    public static void storeRegistrationId(Context context, final String registrationId) {
        SharedPreferences prefs = getPreferences(context);

        int appVersion = DiscipleApplication.Companion.getVersionCode(context);
        LogHub.INSTANCE.error(TAG, "Saving regId on app version " + appVersion, null);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("fcm_registration_id", registrationId);
        editor.putInt("appVersion", appVersion);
        // commit writes synchronously, while clearRegistration uses apply.
        editor.commit();
    }

    public final void fetchFirebaseToken(RegistrationCallback callback) throws Throwable {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                // On failure it returns without calling the callback.
                if (!task.isSuccessful()) {
                    LogHub.INSTANCE.error(TAG, "Fetching FCM registration token failed", task.getException());
                    return;
                }

                registrationId = task.getResult();
                // The token is sent to the server before it is checked; the callback result then
                // depends on whether the token is non-empty.
                GcmRegistrar.this.registerWithServer();

                if (registrationId != null && !registrationId.isEmpty()) {
                    if (callback != null)
                        callback.onSuccess();
                } else {
                    if (callback != null)
                        callback.onError();
                }
            }
        });
    }
}
