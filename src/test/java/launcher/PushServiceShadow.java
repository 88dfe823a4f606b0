// Stands in for the push service (Firebase Cloud Messaging through the phone's Play services):
// FirebaseMessaging.getToken answers with this device's push token, as the service would issue it.
// The app ships no Firebase project settings, and the host has no Play services to ask. Messages are
// delivered by calling the app's receiver (GcmReceiverNew.onMessageReceived) with a RemoteMessage.
// Registered for every test in robolectric.properties.
package launcher;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.bytecode.ShadowConstants;

import java.lang.reflect.Field;

/**
 * Robolectric runs FirebaseMessaging's static getInstance and its getToken through this class
 * instead of the library's code.
 */
@Implements(FirebaseMessaging.class)
public class PushServiceShadow {

    /** The push token that the service issues to this device. */
    public static final String TOKEN = "standin-push-token";

    /**
     * The messaging instance; its real members are not used, so it is made without its constructor
     * and given this shadow, which answers its calls.
     */
    @Implementation
    protected static synchronized FirebaseMessaging getInstance() throws Exception {
        // Unsafe.allocateInstance creates the object without running any FirebaseMessaging
        // constructor, so none of its setup runs.
        Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
        Field field = unsafeClass.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        Object messaging = unsafeClass.getMethod("allocateInstance", Class.class).invoke(field.get(null), FirebaseMessaging.class);
        // Instrumented classes hold their shadow in the field named by
        // CLASS_HANDLER_DATA_FIELD_NAME. Storing a new PushServiceShadow there makes this
        // instance's instrumented calls, such as getToken, run this shadow's methods.
        Field shadow = FirebaseMessaging.class.getDeclaredField(ShadowConstants.CLASS_HANDLER_DATA_FIELD_NAME);
        shadow.setAccessible(true);
        shadow.set(messaging, new PushServiceShadow());
        return (FirebaseMessaging) messaging;
    }

    /**
     * Returns an already-completed Task, so a listener added to it gets TOKEN at once; every call
     * gives the same token.
     */
    @Implementation
    protected Task<String> getToken() {
        return Tasks.forResult(TOKEN);
    }
}
