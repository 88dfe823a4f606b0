/*
 * Places a player session and a media button controller into a media player service's presenter
 * and audioManager fields through two static methods; injectMembers changes nothing on the
 * instance.
 */
package app.player.injection;

import dagger.MembersInjector;
import app.player.PlayerSession;
import uk.co.valroro.domain.music.player.service.MediaPlayerService3;
import v.a.a.i.a0.playback.MediaButtonController;

public final class MediaPlayerService3Injector implements MembersInjector<MediaPlayerService3> {

    public MediaPlayerService3Injector(){

    }

    @Override
    public void injectMembers(MediaPlayerService3 instance){
        // Fields are assigned through the static inject methods
    }

    public static void injectSession(MediaPlayerService3 injectInstance, PlayerSession session){
        injectInstance.presenter = session;
    }

    /**
     * The MediaButtonController argument, named musicRepository here, ends up in audioManager.
     */
    public static void injectHandler(MediaPlayerService3 injectInstance, MediaButtonController musicRepository){
        injectInstance.audioManager = musicRepository;
    }

}
