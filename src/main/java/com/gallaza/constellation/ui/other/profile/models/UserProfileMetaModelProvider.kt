package com.gallaza.constellation.ui.other.profile.models

import com.gallaza.constellation.ui.other.profile.metamodels.UserProfileMetaModel

// Supplies the shared user profile meta model on demand.
object UserProfileMetaModelProvider : () -> UserProfileMetaModel {
    /**
     * Returns the same shared instance on every call; never builds a new model.
     */
    override fun invoke(): UserProfileMetaModel = UserProfileMetaModel.shared
}
