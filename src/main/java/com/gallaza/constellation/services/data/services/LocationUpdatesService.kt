/*
 * Keeps the device's location flowing into the current user's TeamMember record while running as a
 * foreground service. onCreate injects dependencies, builds the fused-location callback and
 * request from the frequency and accuracy preferences, registers a local broadcast receiver and a
 * preference listener, and then starts updates. Each fix goes through saveLocation, which mutates
 * the cached TeamMember, saves it locally and enqueues a SaveObjectWorker for when a network is
 * connected. A change to any of the three tracking preferences restarts updates with a rebuilt
 * request. onDestroy removes updates and unregisters what onCreate registered.
 */
package com.gallaza.constellation.services.data.services

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Location
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.gallaza.constellation.R
import com.gallaza.constellation.components.models.App
import com.gallaza.constellation.components.models.embeddedmnobjects.Security
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.services.data.workers.SaveObjectWorker
import com.gallaza.constellation.services.data.coroutines.UpdateObjects
import com.gallaza.constellation.ui.MainActivity
import com.gallaza.constellation.ui.apps.map.metamodels.TeamMemberMetaModel
import com.gallaza.constellation.ui.apps.map.models.TeamMember
import com.gallaza.constellation.utils.DateFormat
import com.gallaza.constellation.utils.PreferenceUtils
import com.gallaza.constellation.utils.extensions.toFormattedDateTimeString
import com.gallaza.constellation.utils.extensions.toMapFixed
import com.couchbase.lite.Expression
import org.joda.time.DateTime
import timber.log.Timber
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

// Foreground service that tracks the device location and saves it to the current user's team member item.
class LocationUpdatesService : Service() {

    private val TAG: String = LocationUpdatesService::class.java.simpleName

    /**
     * These strings are shared between the notification's stop intent, onStartCommand, the
     * receiver's IntentFilter and the worker input, so each must match on both sides.
     */
    private object Constants {
        const val NOTIFICATION_CHANNEL_ID = "location_updates"

        const val EXTRA_STARTED_FROM_NOTIFICATION = "started_from_notification"

        const val ACTION_LOCATION_SAVED = "location_saved"

        /**
         * The same id is used by startForeground, by the receiver's notify refresh and by cancel
         * in removeLocationUpdates, so all three act on one notification.
         */
        const val NOTIFICATION_ID = 3937272
    }

    companion object {

        /**
         * Resolves the user's TeamMember in three steps: a local query, then a server sync
         * followed by a second local query, and finally a newly created default saved locally. It
         * never returns null.
         */
        suspend fun findTeamMemberItem(dataMediator: DataMediator): TeamMember {

            fun getLocalItem(): TeamMember? {
                // This returns null when recentUsername is null, when makeQuery yields null, or
                // when no row has a matching Username. Otherwise it builds the item from the first
                // matching row only.
                return dataMediator.recentUsername
                    ?.let { username ->
                        dataMediator.database.makeQuery(
                            metaModels = listOf(TeamMemberMetaModel.shared),
                            additionalWhereExpressions = listOf(
                                Expression.property("Username")
                                    .equalTo(Expression.string(username))
                            )
                        )
                            ?.execute()
                            ?.asSequence()
                            ?.firstOrNull()
                            ?.toMapFixed()
                            ?.let{ map ->
                                TeamMember(map)
                            }
                    }
            }

            // The username is captured up front so that the default item created below gets the
            // same value that the queries used, which may be null.
            val username = dataMediator.recentUsername

            // Try to retrieve the item locally first to avoid a network call.
            val item = getLocalItem()
                ?: GlobalScope.async(Dispatchers.IO) {
                    // Try to retrieve the item once more after updating objects to get any the user has access to on the server.
                    UpdateObjects.updateObjects(metaModel = TeamMemberMetaModel.shared).await()

                    // This runs after updateObjects has completed, so it sees any TeamMember items
                    // the sync wrote to the local database. If it is still null, the default below
                    // is created.
                    getLocalItem()
                }.await()
                ?: TeamMember().apply {
                    // This is reached only when neither the local database nor the sync produced
                    // an item. The new item is named "Default".
                    this.username = username
                    this.name = "Default"

                    // setDKP adds "_id" to the changed key paths, and cblDKP is passed to
                    // saveObjectLocally below, so the id is written along with the security
                    // fields.
                    this.setDKP("_id")

                    // The user becomes both reader and writer, and the domain's client code is
                    // added as an extra reader. Each addition is skipped when its value is null,
                    // so the Security object can end up with no readers or writers at all.
                    val userSecurity: Security = Security().apply security@{
                        dataMediator.recentUsername?.let { username ->
                            this.writers.add(username)
                            this.readers.add(username)
                        }

                        dataMediator.recentUserDomain?.apply {
                            this.authenticationSettings?.apply {
                                this.clientcode?.let { code ->
                                    this@security.readers.add(code)
                                }
                            }
                        }
                    }

                    this.setSecurity = userSecurity
                    this.setDKP("set_security")

                    // This is only a local save. Unlike saveLocation, no worker is enqueued here,
                    // so the default reaches the server only with a later location save.
                    dataMediator.saveObjectLocally(obj = this, changedKeyPaths = this.cblDKP, metaModel = this.metaModel)
                }

            return item
        }
    }

    /**
     * This is null if the system service cannot be cast, and every use is null-safe, so the
     * channel and the refresh are then silently skipped.
     */
    private val notificationManager: NotificationManager? by lazy {
        this.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
    }

    private val binder = LocalBinder()

    /**
     * The receiver rebuilds the notification rather than reusing one, so the "updated" text takes
     * the time of the broadcast.
     */
    private val saveBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            this@LocationUpdatesService.notificationManager?.notify(Constants.NOTIFICATION_ID, getNotification())
        }
    }

    /**
     * Any of the three tracking keys triggers a full restart, and all other keys are ignored. A
     * null key matches no branch.
     */
    private val preferenceListener = object : SharedPreferences.OnSharedPreferenceChangeListener {
        override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
            when (key) {
                this@LocationUpdatesService.getString(R.string.team_members_permissions_key) -> {
                    this@LocationUpdatesService.restartLocationUpdates()
                }
                this@LocationUpdatesService.getString(R.string.team_members_frequency_key) -> {
                    this@LocationUpdatesService.restartLocationUpdates()
                }
                this@LocationUpdatesService.getString(R.string.team_members_accuracy_key) -> {
                    this@LocationUpdatesService.restartLocationUpdates()
                }
            }
        }
    }

    /**
     * This cache is filled by getItem and reused for every later location save.
     */
    private var _item: TeamMember? = null

    /**
     * The first call suspends on findTeamMemberItem, which may include a server sync. Later calls
     * return the cached item without querying.
     */
    suspend fun getItem(): TeamMember {
        return this._item
            ?: run {
                val item = findTeamMemberItem(dataMediator = dataMediator)

                this._item = item

                item
            }
    }

    private var changingConfiguration = false

    /**
     * This is filled in onCreate only when the application is the ui.App type with a non-null
     * appComponent.
     */
    @Inject
    lateinit var dataMediator: DataMediator

    private var client: FusedLocationProviderClient? = null
    private var locationCallback: LocationCallback? = null
    /**
     * One request object is kept for the service's lifetime, and updateLocationRequest mutates it
     * in place before each requestLocationUpdates.
     */
    private var locationRequest = LocationRequest()

    /**
     * The handler runs on its own HandlerThread. It is only cleared in onDestroy and is not passed
     * to the location client.
     */
    private var handler: Handler? = null

    /**
     * This holds the latest fix from the callback, and is overwritten even when lastLocation is
     * null.
     */
    private var location: Location? = null

    /**
     * The order matters here. Injection comes first because saveLocation needs dataMediator. The
     * callback and the request must exist before requestLocationUpdates uses them. The channel
     * must exist before startForeground posts a notification on it.
     */
    override fun onCreate() {
        this.application
            .let {
                it as? com.gallaza.constellation.ui.App
            }
            ?.appComponent?.inject(this)

        this.client = LocationServices.getFusedLocationProviderClient(this)
        this.locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                super.onLocationResult(locationResult)

                // lastLocation can be null. Only a non-null fix is saved, yet the field below is
                // still overwritten.
                val location = locationResult.lastLocation

                // Save in app Database and Couchbase Server
                location?.let {
                    saveLocation(it)
                }

                this@LocationUpdatesService.location = location
            }
        }

        this.updateLocationRequest()

        // The HandlerThread is named after the package and is started before its looper is read.
        // looper is null for a thread that has not started.
        val handlerThread = HandlerThread(this.packageName)
        handlerThread.start()
        handler = Handler(handlerThread.looper)

        // Android O requires a Notification Channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // With IMPORTANCE_LOW and the badge disabled, the ongoing notification stays quiet.
            val channel = NotificationChannel(
                Constants.NOTIFICATION_CHANNEL_ID,
                this.getString(R.string.team_members_notification_channel_description),
                NotificationManager.IMPORTANCE_LOW
            )

            // Disable badge for this channel.
            channel.setShowBadge(false)

            this.notificationManager?.createNotificationChannel(channel)
        }

        // Listen for saved location broadcasts to refresh the notification
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                this.saveBroadcastReceiver,
                IntentFilter(Constants.ACTION_LOCATION_SAVED)
            )

        // Register preference listener - will update location request if any location settings change
        PreferenceManager.getDefaultSharedPreferences(this)
            .registerOnSharedPreferenceChangeListener(preferenceListener)

        // This runs last so that every listener and the channel are in place. If permission is
        // missing, it shows a toast and stops the service instead.
        this.requestLocationUpdates()
    }

    override fun onDestroy() {
        // Passing true calls stopSelf again while the service is already being destroyed. It also
        // sets the tracking preference to false.
        this.removeLocationUpdates(true)

        this.handler?.removeCallbacksAndMessages(null)

        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(saveBroadcastReceiver)

        // Unregister preference listener
        PreferenceManager.getDefaultSharedPreferences(this)
            .unregisterOnSharedPreferenceChangeListener(preferenceListener)

        super.onDestroy()
    }

    /**
     * Only the notification's stop action carries the extra. Other start intents leave tracking
     * running and return the same value.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // Stop tracking when started from the notification's stop action.
        if (intent.getBooleanExtra(Constants.EXTRA_STARTED_FROM_NOTIFICATION, false)) {
            this.removeLocationUpdates()

            this.stopSelf()
        }

        // Tells the system not to recreate the service after it's been killed.
        return Service.START_NOT_STICKY
    }

    /**
     * Local clients get the LocalBinder and read its service property to reach this instance
     * directly.
     */
    override fun onBind(intent: Intent): IBinder? {
        return this.binder
    }

    inner class LocalBinder : Binder() {
        internal val service: LocationUpdatesService
            get() = this@LocationUpdatesService
    }

    // Builds the ongoing location tracking notification.
    private fun getNotification(): Notification {
        // The intent targets this service with EXTRA_STARTED_FROM_NOTIFICATION set to true, so the
        // Stop action is delivered to onStartCommand, which then stops tracking.
        val intent = Intent(this, LocationUpdatesService::class.java)

        intent.putExtra(Constants.EXTRA_STARTED_FROM_NOTIFICATION, true)

        // Specify whether cancel pending intent request is made for a service, activity or broadcast receiver.
        // Currently service.
        val servicePendingIntent = PendingIntent.getService(
            this, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        val activityIntent = Intent(this, MainActivity::class.java)
        // The intent passes App.Map.key under "fragment_intent_key" to MainActivity.
        activityIntent.putExtra("fragment_intent_key", App.Map.key)

        // Specify whether launch pending intent request is made for a service, activity or broadcast receiver.
        // Currently activity.
        val activityPendingIntent = PendingIntent.getActivity(
            this, 0, activityIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        val activityText = this.getString(R.string.team_members_location_tracking_enabled)
        // The time shown is when the notification is built, not the time of the fix. With the
        // receiver, this is when the save broadcast arrived.
        val dateTimeString = DateTime.now().toFormattedDateTimeString(DateFormat.DateTimeSecondsUserFriendly)
        val updatedText = this.getString(R.string.team_members_location_updated, dateTimeString)

        val builder = NotificationCompat.Builder(this, Constants.NOTIFICATION_CHANNEL_ID)
            .addAction(R.drawable.ic_launch_black_24dp, this.getString(R.string.team_members_launch_map), activityPendingIntent)
            .addAction(R.drawable.ic_cancel_black_24dp, this.getString(R.string.team_members_stop_tracking), servicePendingIntent)
            .setSmallIcon(R.drawable.ic_gallaza_black_24dp)
            .setColor(ContextCompat.getColor(this, R.color.accent))
            .setContentTitle(activityText)
            .setContentText(updatedText)
            .setSubText(updatedText)
            .setOngoing(true)
            .setPriority(Notification.PRIORITY_MAX)
            .setCategory(Notification.CATEGORY_SERVICE)
            .setWhen(System.currentTimeMillis())

        // Set the Channel ID for Android O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(Constants.NOTIFICATION_CHANNEL_ID) // Channel ID
        }

        return builder.build()
    }

    /**
     * This checks only ACCESS_FINE_LOCATION. When it is denied, it has side effects: a toast, plus
     * removeLocationUpdates with its default stopService true, which stops the service.
     */
    private fun checkLocationPermission(): Boolean {
        val permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)

        val permissionGranted = permissionState == PackageManager.PERMISSION_GRANTED

        if (!permissionGranted) {
            Toast.makeText(this, R.string.team_members_location_permission_rationale, Toast.LENGTH_LONG).show()

            this.removeLocationUpdates()
        }

        return permissionGranted
    }

    private fun getLastLocation() {
        try {
            if (this.checkLocationPermission()) {
                this.client?.lastLocation?.addOnCompleteListener { task ->
                    if (task.isSuccessful && task.result != null) {
                        val location: Location? = task.result
                        location?.let {
                            this.saveLocation(it)
                        }
                        this.location = location
                    } else {
                        Timber.w("Failed to get location.")
                    }
                }
            }
        } catch (unlikely: SecurityException) {
            Timber.e("Lost location permission." + unlikely)
        }
    }

    /**
     * This drops the foreground state and notification, stops updates and clears the tracking
     * preference, in that order. If a SecurityException is thrown, the preference is set back to
     * true.
     */
    private fun removeLocationUpdates(stopService: Boolean = true) {
        try {
            stopForeground(true)
            NotificationManagerCompat.from(this).cancel(Constants.NOTIFICATION_ID)

            this.client?.removeLocationUpdates(this.locationCallback)

            PreferenceUtils.setLocationTracking(this, false)

            if (stopService) {
                this@LocationUpdatesService.stopSelf()
            }
        } catch (unlikely: SecurityException) {
            PreferenceUtils.setLocationTracking(this, true)

            Timber.e("Lost location permission. Could not remove updates. $unlikely")
        }
    }

    /**
     * The tracking preference is set to true before anything is requested, and is reset to false
     * if the request throws a SecurityException. The foreground notification stays posted in that
     * case.
     */
    private fun requestLocationUpdates() {
        if (this.checkLocationPermission()) {
            PreferenceUtils.setLocationTracking(this, true)

            startForeground(Constants.NOTIFICATION_ID, getNotification())

            try {
                // Looper.myLooper() binds callbacks to the calling thread's looper. Here that is
                // the thread running onCreate or the preference listener.
                this.client?.requestLocationUpdates(this.locationRequest, this.locationCallback, Looper.myLooper())
            } catch (unlikely: SecurityException) {
                PreferenceUtils.setLocationTracking(this, false)

                Timber.e("Lost location permission. Could not request updates. $unlikely")
            }
        }
    }

    /**
     * Passing stopService false keeps the service alive. The notification is cancelled and then
     * reposted by startForeground in requestLocationUpdates.
     */
    private fun restartLocationUpdates() {
        this.removeLocationUpdates(stopService = false)

        this.updateLocationRequest()

        this.requestLocationUpdates()

    }

    /**
     * For frequency, "60" gives 60 * 1000 = 60000 ms. A non-numeric or null value gives 30000 ms.
     */
    private fun updateLocationRequest() {
        // Set tracking frequency, this is delay between location updates, defaults to 30 seconds
        val delay: Long = run {
            val freqKey = this.getString(R.string.team_members_frequency_key)
            val freqDefault = this.getString(R.string.team_members_frequency_default_value)
            val freqPref = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(freqKey, freqDefault)

            // Converting from string to millis
            freqPref?.toIntOrNull()?.let { (it * 1000).toLong() } ?: 30000L
        }

        // Set tracking priority, this is priority of the location updates, defaults to high accuracy
        val priority: Int = run {
            // Despite its name, priorityPref holds the preference key. A numeric stored string is
            // used as the priority value as-is, and any other value falls back to
            // PRIORITY_HIGH_ACCURACY.
            val priorityDefault = this.getString(R.string.team_members_accuracy_default_value)
            val priorityPref = this.getString(R.string.team_members_accuracy_key)

            PreferenceManager.getDefaultSharedPreferences(this)
                .getString(priorityPref, priorityDefault)
                ?.let { stringPriority ->
                    when {
                        (stringPriority.toIntOrNull() != null) -> {
                            stringPriority.toInt()
                        }
                        else -> {
                            LocationRequest.PRIORITY_HIGH_ACCURACY
                        }
                    }
                }
                ?: run {
                    LocationRequest.PRIORITY_HIGH_ACCURACY
                }
        }

        // Setting the interval and the fastest interval to the same delay means updates are not
        // delivered faster than the configured frequency.
        this.locationRequest.apply {
            this.interval = delay
            this.fastestInterval = delay
            this.priority = priority
        }
    }

    // Pushes current location to Couchbase Server and app Database
    private fun saveLocation(updatedLocation: Location) {

            // The work runs in GlobalScope, so it is not cancelled when the service is destroyed.
            // The first save may wait for getItem's lookup and sync.
            GlobalScope.launch {
                this@LocationUpdatesService.getItem().apply {
                    this.let { item ->
                        item.location.latitude = updatedLocation.latitude
                        item.location.longitude = updatedLocation.longitude
                        item.lastUpdated = DateTime(updatedLocation.time)
                        // Reassigning the current security to setSecurity, together with the
                        // "set_security" key path, writes the security fields with every location
                        // save.
                        item.setSecurity = item.security

                        // These key paths go into cblDKP, which is passed to saveObjectLocally, so
                        // they name the fields written with this save.
                        item.setDKP("set_security")
                        item.setDKP("LastUpdated")
                        item.setDKP("Longitude")
                        item.setDKP("Latitude")

                        GlobalScope.launch(Dispatchers.IO) {
                            val mediator = this@LocationUpdatesService.dataMediator

                            // The local save finishes before the worker is enqueued, so the worker
                            // is enqueued only after the new location has been written to the
                            // local database.
                            mediator.saveObjectLocally(obj = item, changedKeyPaths = item.cblDKP, metaModel = item.metaModel)

                            // Enqueue Save Object Worker to send data to Couchbase Server
                            WorkManager.getInstance().enqueue(
                                OneTimeWorkRequestBuilder<SaveObjectWorker>()
                                    .setInputData(
                                        SaveObjectWorker.makeInputData(
                                            id = item.id,
                                            collection = item.collection,
                                            action = Constants.ACTION_LOCATION_SAVED
                                        )
                                    )
                                    .setConstraints(
                                        Constraints.Builder()
                                            .setRequiredNetworkType(NetworkType.CONNECTED)
                                            .build()
                                    )
                                    .addTag(item.id)
                                    .addTag(item.collection.name)
                                    .build()
                            )
                        }
                    }
                }
            }
    }
}
