package com.gallaza.constellation.services.data.workers

import com.gallaza.constellation.R
import com.gallaza.constellation.components.models.UserMessage
import com.gallaza.constellation.services.data.DataMediatorUtils
import com.gallaza.constellation.services.data.Result
import com.gallaza.constellation.services.data.exceptions.DataMediatorException
import com.gallaza.constellation.ui.other.documents.models.Document
import com.gallaza.constellation.utils.makeKeyPath
import com.gallaza.constellation.utils.MapUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/*
 * Add an Attachment to an App Object
 */
internal suspend fun LegacyAttachmentProcessingWorker.addToObject(
    document: Document,
    mnObjectID: String,
    documentsKeyPath: String
) = withContext(Dispatchers.IO) {

    // Failure is the default state
    var result: Result<String> = Result.Error(
        DataMediatorException(
            errorMessage = applicationContext.getString(R.string.warning_save_local),
            userMessage = UserMessage(R.string.warning_attachment)
        )
    )

    // Get our Object
    val data = dataMediator.database.getObject(mnObjectID)
    // A missing object leaves the default error result untouched.
    data?.let {
        // Clone the data
        val updatedData = data.toMutableMap()

        // Get the keyPath at which we need to add
        val value = MapUtils.getValueForKeyPath(documentsKeyPath, updatedData)
        // Only a list at the key path can take the attachment; a missing path or any other type
        // leaves the default error result in place.
        val list = value as? MutableCollection<Any?>

        // Add the document JSON to the list then save
        list?.let {
            // Add the new JSON, save it out, and return the ID again
            list.add(document.toJSON())

            // Calculate the key path to the containing list (keys up to the first numeric index)
            val shortKey = MapUtils.getKeyPaths(documentsKeyPath)
                .takeWhile { key -> key.toIntOrNull() == null }
                .toTypedArray()

            // Numeric parts are list indexes, so the key path is cut at the first one and names
            // the containing list itself, not one element of it.
            val keyPath = makeKeyPath(*shortKey)

            // Also register the local "update" to the string key path
            val updatePath = MapUtils.getDKP(updatedData, "mn_cbl_dkp")
            // This list is handed to saveJsonLocally below, so the key path must be added before
            // the save.
            updatePath.add(keyPath)

            // Also register the key path in the server list
            val lockedKeysList = MapUtils.getDKP(updatedData, "mn_server_dkp")
            // The same key path is also added to the server list, so both lists name the changed
            // list.
            lockedKeysList.add(keyPath)

            // Save it
            DataMediatorUtils.saveJsonLocally(dataMediator.database, updatedData, updatePath)

            // Success
            result = Result.Success(mnObjectID)
        }
    }

    // Success carries the object ID; every other path returns the default error built at the top.
    result
}
