/*
 * Plays a 20 ms vibration at the default strength each time onComplete is called. A device without
 * a vibrator gets nothing.
 */
package app.haptics

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

/**
 * The app's haptic feedback (a like, for one): each completion plays one short vibration. ApiModule's
 * `HapticsProvider` is [ImageCallback], which every caller takes.
 */
class HapticsImpl(context: Context) : ImageCallback {

    /**
     * Taken from the application context, so the holder keeps no screen alive.
     */
    private val vibrator = context.applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?

    override fun onComplete() {
        val vibrator = vibrator ?: return
        if (!vibrator.hasVibrator()) return
        // VibrationEffect exists from API 26 (O); older devices use the plain duration call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(PULSE_MS, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(PULSE_MS)
        }
    }

    private companion object {
        const val PULSE_MS = 20L
    }
}
