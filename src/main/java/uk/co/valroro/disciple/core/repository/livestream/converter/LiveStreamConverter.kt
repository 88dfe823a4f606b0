/*
 * Picks the next player state from the state currently shown plus an incoming stream state, so the
 * same stream state can lead to different results. Callers must pass the state the player is
 * showing now.
 */
package uk.co.valroro.disciple.core.repository.livestream.converter

import uk.co.valroro.disciple.core.repository.livestream.PlayerState
import uk.co.valroro.disciple.core.service.messaging.dto.LiveStreamStateDto

object LiveStreamConverter {

    /**
     * For example, ShowStream with OFF gives ShowStreamFinish, but ShowNothing with OFF stays
     * ShowNothing, so a finish screen follows only a stream that was showing.
     */
    fun streamStateDtoToPlayerState(oldState: PlayerState, state: LiveStreamStateDto): PlayerState =
        when (oldState) {
            PlayerState.ShowStreamFinish,
            PlayerState.ShowGoLive,
            PlayerState.ShowNothing,
            PlayerState.ShowNoStream -> {
                when(state) {
                    LiveStreamStateDto.OFF -> oldState
                    LiveStreamStateDto.STANDBY -> PlayerState.ShowStreamSoon
                    else -> PlayerState.ShowStream
                }
            }
            PlayerState.ShowStreamReload,
            PlayerState.ShowStream,
            PlayerState.ShowBuffering -> {
                // Any state other than OFF or STANDBY keeps the current stream, reload or
                // buffering state.
                when(state) {
                    LiveStreamStateDto.OFF -> PlayerState.ShowStreamFinish
                    LiveStreamStateDto.STANDBY -> PlayerState.ShowStreamSoon
                    else -> oldState
                }
            }
            PlayerState.ShowStreamSoon -> when(state) {
                LiveStreamStateDto.OFF -> PlayerState.ShowStreamFinish
                LiveStreamStateDto.STANDBY -> oldState
                else -> PlayerState.ShowStream
            }
            // ShowNotAllowed stays put for every state except OFF, which moves it to ShowNoStream.
            PlayerState.ShowNotAllowed -> when(state) {
                LiveStreamStateDto.OFF -> PlayerState.ShowNoStream
                else -> oldState
            }
            is PlayerState.ShowError -> when(state) {
                LiveStreamStateDto.OFF -> oldState
                LiveStreamStateDto.STANDBY -> PlayerState.ShowStreamSoon
                else -> PlayerState.ShowStream
            }
        }
}
