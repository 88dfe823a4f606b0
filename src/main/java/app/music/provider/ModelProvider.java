/*
 * Supplies AlbumStateHolder objects, building a new one on every get call, while a nested holder
 * class keeps the one shared provider instance.
 */
package app.music.provider;

import javax.inject.Provider;

public final class ModelProvider implements Provider<AlbumStateHolder> {

    public static ModelProvider getInstance() {
        return SingletonHolder.getInstance();
    }

    public static AlbumStateHolder createModel() {
        return new AlbumStateHolder();
    }

    @Override
    public AlbumStateHolder get() {
        return createModel();
    }

    public static final class SingletonHolder {
        /**
         * Created when the holder class is first initialized.
         */
        public static final ModelProvider INSTANCE = new ModelProvider();

        public static ModelProvider getInstance() {
            return INSTANCE;
        }
    }
}
