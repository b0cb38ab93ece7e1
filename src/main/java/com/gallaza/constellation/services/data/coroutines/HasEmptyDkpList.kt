/*
 * True only if mn_cbl_dkp is a list holding no String items; missing or non-list values give
 * false.
 */
package com.gallaza.constellation.services.data.coroutines

// used by deleteStaleObjects
internal object HasEmptyDkpList :(Map<String, Any>) -> Boolean
{
    override fun invoke(it: Map<String, Any>): Boolean
        = (it["mn_cbl_dkp"] as? List<*>)?.filterIsInstance<String>()?.isEmpty() ?: false
}
