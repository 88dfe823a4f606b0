/*
 * Supplies ActivityResultDispatcher objects through a Provider: get() builds a new dispatcher on
 * every call, while the provider itself is one shared instance kept in a nested holder class.
 */
package app.media.picker;

import javax.inject.Provider;

public final class MediaPickerProvider implements Provider<ActivityResultDispatcher> {

    public static final class InstanceHolder {

        /**
         * Created once, when the holder class is first initialised.
         */
        public static final MediaPickerProvider INSTANCE = new MediaPickerProvider();

        public static MediaPickerProvider getInstance() {
            return INSTANCE;
        }
    }

    public static MediaPickerProvider getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public ActivityResultDispatcher get() {
        return newBundle();
    }

    public static ActivityResultDispatcher newBundle() {
        return new ActivityResultDispatcher();
    }
}
