/*
 * Writes three dependencies into a music track fragment's fields through separate static methods;
 * injectMembers assigns nothing, so callers must invoke each static method to fill the fragment.
 */
package app.music.track.injection;

import dagger.MembersInjector;
import app.dialog2.ResourceStrings;
import app.music.MusicRepository;
import app.music.provider.AlbumStateHolder;
import uk.co.valroro.domain.music.trackview.MusicTrackFragment;

public final class MusicTrackFragmentInjector implements MembersInjector<MusicTrackFragment> {

    public MusicTrackFragmentInjector(){

    }

    @Override
    public void injectMembers(MusicTrackFragment instance){
        // Fields are assigned through the static inject methods
    }

    /**
     * The holder passed in becomes the fragment's downloadProgressMonitor; no copy is made.
     */
    public static void injectPresenter(MusicTrackFragment injectInstance, AlbumStateHolder downloadProgressMonitor){
        injectInstance.downloadProgressMonitor = downloadProgressMonitor;
    }

    public static void injectNavigator(MusicTrackFragment injectInstance, ResourceStrings stringProvider){
        injectInstance.stringProvider = stringProvider;
    }

    /**
     * The repository reference is shared with the caller, since it is assigned directly.
     */
    public static void injectAnalytics(MusicTrackFragment injectInstance, MusicRepository musicRepository){
        injectInstance.musicRepository = musicRepository;
    }

}
