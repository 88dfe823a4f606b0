/*
 * RxJava error consumer that prints the throwable's stack trace, used as onError for play's
 * getVideo subscription.
 */
package app.inject.video

import io.reactivex.functions.Consumer

class ThrowableLogger private constructor() : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }

    companion object {
        val instance = ThrowableLogger()
    }

}
