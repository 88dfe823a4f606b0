package app.inject.video

import l.c.p.d

/**
 * Stream error consumer that prints the throwable.
 */
class ThrowableLogger private constructor() : d<Throwable> {

    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }

    companion object {
        /**
         * Stateless, so one shared instance serves every caller.
         */
        val instance = ThrowableLogger()
    }

}
