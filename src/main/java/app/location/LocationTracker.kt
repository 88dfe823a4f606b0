/*
 * Obtains one accurate device location through Google Play Services and saves it both locally and
 * to the account backend. The flow is connect, then onConnected with the last known location, and,
 * if that location is missing or inaccurate, a coarse-location permission request. After a granted
 * permission it runs a settings check, then requests location updates until onLocationChanged gets
 * an accurate fix. Any accepted fix disconnects the client. The activity, the client,
 * lastRequestTime and locationAllowed are shared state across these callbacks. A denial, or a
 * settings resolution while servicesEnabled is false, turns locationAllowed off for this instance.
 */
package app.location

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.location.Location
import android.os.Bundle
import android.util.Log
import account.auth.AccountService2
import app.api.cache.CacheStatus
import app.resources.result.Result
import app.logging.LogHub
import app.scope.ui.ComponentProvider
import app.dialog2.PermissionHelper
import app.dialog2.ResultCallback
import app.media.picker.PickerRequestCode
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import javax.inject.Inject
import org.jetbrains.anko.doAsync
import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.gifting4women.R

class LocationTracker(private val context: Context) : GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
    LocationListener, ResultCallback {

    companion object {
        /**
         * Passed to startResolutionForResult when the system location-settings dialog is shown.
         */
        const val requestCode = 12212
        /**
         * Location.accuracy is in metres, so fixes must be more precise than 5000 m to be saved.
         */
        const val accuracyThreshold = 5000
        /**
         * Companion state, shared by every tracker, that decides whether a settings resolution
         * dialog may be shown or location is switched off instead.
         */
        var servicesEnabled = false
        /**
         * Minimum gap between connection attempts in connect, 60 seconds by default.
         */
        var maxAgeMillis = 60 * 1000L
    }

    private var activity: Activity? = null

    private var apiClient: GoogleApiClient? = null
    private var lastLocation: Location? = null

    /**
     * Starts at 0, so the first isLocationStale check is always true.
     */
    var lastRequestTime = 0L

    @Inject
    lateinit var accountRepository: AccountService2

    @Inject
    lateinit var localDataStorage: CacheStatus

    @Inject
    lateinit var permissionHelper: PermissionHelper

    /**
     * Once false, isLocationEnabled stays false and connect returns immediately; no shown code
     * sets it back to true.
     */
    private var locationAllowed: Boolean = true

    init {
        // Fills the @Inject fields, which must happen before any callback uses them.
        ComponentProvider.component(context).appComponent().inject(this)
    }

    fun isLocationEnabled(context: Context): Boolean {
        // Both the runtime flag and the disable_location_services resource must allow location.
        return locationAllowed && !context.resources.getBoolean(R.bool.disable_location_services)
    }

    fun isLocationStale(): Boolean {
        // For example, a request at t and a check at t+30000 gives 30000 > 60000, which is false,
        // so it is not stale. A check at t+61000 is stale.
        return System.currentTimeMillis() - lastRequestTime > maxAgeMillis
    }

    fun connect(activity: Activity, appRepository: AppRepository) {

        // Just to check that location services are enabled for future use,
        // and if they are not, we dont want to bother connecting to google services
        if (!isLocationEnabled(activity)) return

        // Kept for the permission request and the settings resolution dialog, which both need an
        // activity.
        this.activity = activity

        val locationstale = isLocationStale()
        val locationvalid = appRepository.appRegistration().hasValidLocation()
        val clientexists = apiClient != null
        // Connects only when the registration lacks a valid location and the last attempt is over
        // maxAgeMillis old; an existing client is reused rather than rebuilt.
        if (!locationvalid && locationstale) {
            if (!clientexists) {
                apiClient = GoogleApiClient.Builder(activity)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build()
            }
            apiClient?.connect()
            // Stamped when the asynchronous connect starts, so a failed connection still blocks
            // retries for maxAgeMillis.
            lastRequestTime = System.currentTimeMillis()
        }
    }

    fun disconnectClient() {
        try {
            val client = apiClient
            if (client != null) {
                // Updates are removed before disconnecting. The client reference is kept, so a
                // later connect reconnects the same client.
                LocationServices.FusedLocationApi.removeLocationUpdates(client, this)
                if (client.isConnected) {
                    client.disconnect()
                }
            }
        } catch (e: IllegalStateException) {
            Log.e("AppLocation", "Could not disconnect form googleApi: " + e.message)
        }
    }

    fun requestLocationUpdates() {
        try {
            val locationRequest = LocationRequest.create()
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
            // A null apiClient makes the non-null assertion throw, and that is caught and logged
            // by the general Exception branch.
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient!!, locationRequest, this)
        } catch (securityException: SecurityException) {
            Log.e("AppLocation", "Security Exception: $securityException")
        } catch (exception: Exception) {
            Log.e("AppLocation", "Exception: $exception")
        }
    }

    override fun onConnected(bundle: Bundle?) {
        Log.e("AppLocation", "onConnected  to Goolge Location Service: " + bundle);

        try {
            // On SecurityException, lastLocation keeps whatever value it held before this
            // connection.
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient!!)
        } catch (securityException: SecurityException) {
            Log.e("AppLocation", "Security Exception: $securityException")
        }

        if (saveIfAccurate(lastLocation)) {
            Log.e("AppLocation", "Got last location from Google Services with accuracy.")
            // Disconnect runs off the callback thread through anko's doAsync.
            doAsync {
                disconnectClient()
            }
        } else {
            Log.e("AppLocation", "Location is null or inaccurate, checking permissions first...")
            requestLocationPermission()
        }

    }


    fun requestLocationPermission() {
        val permissionsRequired =
            listOf("android.permission.ACCESS_COARSE_LOCATION")
        // Does nothing if connect never stored an activity. Passing this as the callback routes
        // the outcome to onSuccess or onFailure.
        activity?.let {
            permissionHelper.requestPermissionsInternal(
                it,
                permissionsRequired,
                PickerRequestCode.COARSE_LOCATION,
                this,
                true
            )
        }

    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        // Only logged; lastRequestTime was already set, so connect will not retry until the data
        // is stale.
        Log.e("AppLocation", "Failed connecting to Location service. Error: $connectionResult")
    }

    override fun onConnectionSuspended(i: Int) {

    }

    override fun onLocationChanged(location: Location) {

        // Updates keep arriving and are ignored until one passes the accuracy check.
        if (saveIfAccurate(location)) {
            LogHub.warn("AppLocation", "Location received is not null and with the right accuracy. Its been saved and reported to the api")
            LogHub.warn("AppLocation", "Lets disconnect for now")
            doAsync {
                disconnectClient()
            }
        } else {
            LogHub.warn("AppLocation", "Received location: $location but its invalid due to nullness or poor accuracy. Waiting for more updates")
        }
    }

    override fun onSuccess() {
        LogHub.warn("AppLocation", "Got permission to use location");
        requestLocationSettings()
    }

    override fun onFailure() {
        LogHub.warn("AppLocation", "We didnt get permission to get location :(")
        // Blocks all later connects on this instance.
        locationAllowed = false;
    }

    fun requestLocationSettings() {
        // The settings check uses a default LocationRequest, not the balanced-power one built in
        // requestLocationUpdates. It also needs apiClient created by connect.
        val locationRequest = LocationRequest.create()
        val builder = LocationSettingsRequest.Builder()
        builder.addLocationRequest(locationRequest)
        val futureSettings = LocationServices.SettingsApi.checkLocationSettings(apiClient!!, builder.build())
        futureSettings.setResultCallback(settingsResultCallback)
    }

    /**
     * Initialised during construction, so it exists before any settings check can run.
     */
    private val settingsResultCallback = object : com.google.android.gms.common.api.ResultCallback<LocationSettingsResult> {
        override fun onResult(result: LocationSettingsResult) {
            val status = result.status
            val code = status.statusCode
            when (code) {
                // If servicesEnabled is true, the system dialog is shown and its result goes to
                // the activity with requestCode; otherwise location is switched off for this
                // instance.
                LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                    if (servicesEnabled) {
                        try {
                            status.startResolutionForResult(activity!!, requestCode)
                        } catch (sie: IntentSender.SendIntentException) {

                        }
                    } else {
                        locationAllowed = false
                    }
                }
                // Only this status starts location updates; status codes other than these two are
                // ignored.
                LocationSettingsStatusCodes.SUCCESS -> {
                    requestLocationUpdates()
                }
            }
        }
    }

    fun saveIfAccurate(location: Location?): Boolean {
        // The comparison is strict: an accuracy of 4999 m is saved, while 5000 m is rejected.
        if (location != null && location.accuracy < accuracyThreshold) {
            LogHub.warn("AppLocation", "Saving location. Latitude: " + location.latitude + ", Long: " + location.longitude + ", Accuracy: " + location.accuracy)
            localDataStorage.setLocation(location.latitude, location.longitude, location.accuracy)
            //save to backend, coordinates are sent as (longitude,latitude)
            accountRepository.registerWithDetails(null, null, "(" + location.longitude + "," + location.latitude + ")", null, null, null, true)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(SaveResultConsumer)
            // Returns true as soon as the request is scheduled, before the backend call finishes,
            // so callers disconnect regardless of its outcome.
            return true
        } else {
            return false
        }

    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    /**
     * Receives the backend registration result on the main thread and does nothing with it, so
     * save success or failure does not change the tracker's state.
     */
    object SaveResultConsumer : io.reactivex.functions.Consumer<Result<BasicError, Account>> {
        override fun accept(result: Result<BasicError, Account>?) {

        }

    }
}
