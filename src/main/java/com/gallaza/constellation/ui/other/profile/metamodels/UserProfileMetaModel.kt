/*
 * Describes profile records to the data layer: the collection they live in, the view that lists
 * them, and how a raw JSON map becomes a UserProfile.
 */
package com.gallaza.constellation.ui.other.profile.metamodels

import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import com.gallaza.constellation.ui.other.profile.models.UserProfile
import com.gallaza.constellation.utils.applyJson

class UserProfileMetaModel : BaseMetaModel() {

    override val collection = MongoCollection.userprofile

    override val view = CBLView.UserProfile

    override fun makeObject(json: Map<String, Any?>): JsonConvertible = UserProfile().applyJson(json)

    companion object {
        // @JvmField makes the single shared instance a plain static field for Java callers; every
        // UserProfile points its metaModel at it.
        @JvmField
        val shared = UserProfileMetaModel()
    }
}
