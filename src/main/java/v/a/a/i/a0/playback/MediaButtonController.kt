package v.a.a.i.a0.playback

import android.content.ComponentName
import android.media.AudioManager
import android.media.RemoteControlClient

/**
 * Abstraction over audio focus, remote control client and media button operations
 */
interface MediaButtonController {
  /**
   * Implementations choose how these map onto the platform AudioManager calls.
   */
  fun registerRemoteClient(remote: RemoteControlClient)
  fun unregisterMediaButton(eventReceiver: ComponentName)
  /**
   * Returns the AudioManager focus request result code.
   */
  fun requestAudioFocus(listener: AudioManager.OnAudioFocusChangeListener,
                        streamType: Int, durationHint: Int): Int
  fun abandonAudioFocus(listener: AudioManager.OnAudioFocusChangeListener)
}
