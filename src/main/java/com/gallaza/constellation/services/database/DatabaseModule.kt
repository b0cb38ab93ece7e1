package com.gallaza.constellation.services.database

import android.content.Context
import com.couchbase.lite.Database
import com.couchbase.lite.DatabaseConfiguration
import timber.log.Timber

object DatabaseModule {

    @JvmStatic
    fun providesDatabase(applicationContext: Context): Database {
        // Any failure while opening is logged and rethrown unchecked, so callers never receive a
        // half-built database.
        try {
            // Access the database name
            val dbName = "mndb"
            // Get database configuration
            val mDBConfig = DatabaseConfiguration(applicationContext)
            // Get the database (and create it if it doesn't exist)
            return Database (dbName, mDBConfig)
        } catch (e: Exception) {
            Timber.e(e, "Failed to open the database")
            // The original exception is not attached as the cause; only the logged entry keeps it.
            throw RuntimeException("Failed to open the database")
        }
    }



}
