/*
 * True only when "mn_cbl_dkp" is a list holding no Strings; a missing or non-list entry gives
 * false.
 */
package com.gallaza.constellation.services.data.coroutines

object HasEmptyDkpList : (Map<String, Any>) -> Boolean {
    override fun invoke(it: Map<String, Any>) = (it["mn_cbl_dkp"] as? List<*>)?.filterIsInstance<String>()?.isEmpty() == true
}
