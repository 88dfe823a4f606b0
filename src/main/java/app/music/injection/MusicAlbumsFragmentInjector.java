/*
 * Assigns a MusicRepository to an albums fragment's repository field; the assignment happens in a
 * static method that the caller must invoke, not in injectMembers.
 */
package app.music.injection;

import dagger.MembersInjector;
import app.music.MusicRepository;
import uk.co.valroro.domain.music.albums.MusicAlbumsFragment;

public final class MusicAlbumsFragmentInjector implements MembersInjector<MusicAlbumsFragment> {

    @Override
    public void injectMembers(MusicAlbumsFragment instance) {
        // Fields are assigned through the static inject method
    }

    public static void injectAlbumsDependency(MusicAlbumsFragment injectInstance, MusicRepository musicRepository) {
        injectInstance.repository = musicRepository;
    }

}
