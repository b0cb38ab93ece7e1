/*
 * Predicate that passes every quantity unit except HazmatQuantity.Empty. A null unit also passes,
 * since null is not equal to Empty.
 */
package com.gallaza.constellation.ui.apps.assets.livedata

import com.gallaza.constellation.ui.apps.assets.models.hazmat.HazmatQuantity

object HazmatItemLDQuantityUnitFilter : Function1<HazmatQuantity?, Boolean> {
    override fun invoke(quantity: HazmatQuantity?): Boolean = quantity != HazmatQuantity.Empty
}
