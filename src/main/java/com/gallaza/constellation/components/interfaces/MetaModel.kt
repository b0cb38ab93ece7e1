/*
 * Contract for objects that carry the BaseMetaModel describing how their collection is stored and
 * shown.
 */
package com.gallaza.constellation.components.interfaces

import com.gallaza.constellation.components.models.metamodels.BaseMetaModel

interface MetaModel {
    /**
     * The meta model that describes this object's collection and view.
     */
    val metaModel: BaseMetaModel
}
