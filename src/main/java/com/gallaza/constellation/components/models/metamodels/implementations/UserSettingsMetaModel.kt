/*
 * Binds the user-settings collection and view to the shared meta-model defaults. The fields it
 * projects come from a default UserSettings, and records are built by applying JSON to a fresh
 * instance.
 */
package com.gallaza.constellation.components.models.metamodels.implementations

import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import com.gallaza.constellation.components.models.usersettings.UserSettings
import com.gallaza.constellation.utils.applyJson

class UserSettingsMetaModel: BaseMetaModel() {

    // MARK: - Class Properties
    companion object {
        @JvmField
        val shared = UserSettingsMetaModel()
    }

    // MARK: - Dependent Properties
    override val collection = MongoCollection.usersettings
    override val view = CBLView.UserSettings
    /**
     * Replaces the base list, so only keys a default UserSettings writes are projected; built once
     * per instance on first access.
     */
    override val projectionKeyPaths by lazy {
        ArrayList(UserSettings().toJSON().keys)
    }

    // MARK: - API Parsing Functions
    override fun makeObject(json: Map<String, Any?>): JsonConvertible
            = UserSettings().applyJson(json)
}
