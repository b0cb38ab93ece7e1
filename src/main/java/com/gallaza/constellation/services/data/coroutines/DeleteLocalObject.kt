package com.gallaza.constellation.services.data.coroutines

import com.gallaza.constellation.services.data.DataMediator

/**
 * This function deletes a single object locally from the database
 */
internal fun deleteLocalObject(localID: String) {

    // delete object
    DataMediator.getInstance().database.delete(localID)
}
