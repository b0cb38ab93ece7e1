package com.gallaza.constellation.components.models

/**
 * A choice offered by an auto-complete field: the value stored (a group name, user name or
 * tenant) and the text shown for it.
 */
data class AutoCompleteValue(val dataValue: String, val displayValue: String)
