/*
 * All checks end in the companion isConnected, which asks the connectivity system service for its
 * active network. The instance methods apply it to the context held at construction, and the
 * top-level function gives callers a bare import.
 */
package app.network

import android.content.Context
import android.net.ConnectivityManager

/**
 * Tells whether the device has a working network connection; a null context counts as offline.
 * One class under many names: every `*.NetworkUtils` import (app.util, app.client.core.network,
 * uk.co.valroro.network, ...) points here, and isOnline, isNetworkAvailable, check and
 * ContextChecks are other names of isConnected.
 */
class NetworkUtils(private val context: Context) {

    fun isConnected(): Boolean = isConnected(context)

    fun isOnline(): Boolean = isConnected(context)

    companion object {

        @JvmStatic
        fun isConnected(context: Context?): Boolean {
            val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            // Comparing with true turns every null on the way (no context, no manager, no active
            // network) into false.
            return manager?.activeNetworkInfo?.isConnected == true
        }

        @JvmStatic
        fun isOnline(context: Context?): Boolean = isConnected(context)

        @JvmStatic
        fun isNetworkAvailable(context: Context?): Boolean = isConnected(context)

        @JvmStatic
        fun check(context: Context?): Boolean = isConnected(context)

        @JvmStatic
        fun ContextChecks(context: Context?): Boolean = isConnected(context)
    }
}

fun isConnected(context: Context?): Boolean = NetworkUtils.isConnected(context)
