/*
 * Applies and recognises presets. action writes a preset's app keys and default app through
 * PreferenceUtils, and isSet compares a current default and list of visible app keys against the
 * same two values, so the values action writes are the ones isSet matches. ALL takes every App key
 * in declaration order and has no default app. Both members return null for CUSTOM, so callers
 * must handle a missing action and a missing check.
 */
package com.gallaza.constellation.components.enumerations

import android.content.Context
import com.gallaza.constellation.R
import com.gallaza.constellation.components.models.App
import com.gallaza.constellation.utils.PreferenceUtils

/**
 * Preset app configurations: which apps are shown, in what order, and which one opens first.
 * resId is the label, key the string resource whose text is the settings list value. A preset
 * writes the app order and default app preferences, which the user settings follow; CUSTOM is
 * whatever the user set by hand, so it has neither an action nor a check.
 */
enum class QuickConfig(val resId: Int, val key: Int, private val defaultApp: String?, private val apps: List<String>) {
    ALL(R.string.quick_config_all, R.string.quick_config_all_key, null, App.values().map { it.key }),
    ASSESSMENTS(R.string.quick_config_assessments, R.string.quick_config_assessments_key, App.Assessment.key,
            listOf(App.Assessment, App.Asset, App.Map, App.Search, App.TimeLine).map { it.key }),
    RESPONSE(R.string.quick_config_response, R.string.quick_config_response_key, App.Incident.key,
            listOf(App.Incident, App.Event, App.FieldReport, App.ThreatStream, App.Map, App.Search, App.TimeLine).map { it.key }),
    /**
     * The empty list and null default are never written or compared, because action and isSet
     * return null for CUSTOM.
     */
    CUSTOM(R.string.quick_config_custom, R.string.quick_config_custom_key, null, listOf());

    /**
     * Stores the preset's app order and default app ("none" when it has none).
     */
    val action: ((Context) -> Unit)?
        get() = if (this == CUSTOM) null else { context ->
            PreferenceUtils.setAppOrder(context, apps)
            // A null default is stored as the literal "none", the same value isSet compares
            // against, so the two must stay in step.
            PreferenceUtils.setDefaultApp(context, defaultApp ?: "none")
        }

    /**
     * A check of whether this preset is the one in force: the default app and the visible apps,
     * in order, are exactly the preset's.
     */
    fun isSet(): ((Context, String, List<String>) -> Boolean)? =
            if (this == CUSTOM) null else { _, currentDefault, activeApps ->
                currentDefault == (defaultApp ?: "none") && activeApps == apps
            }
}
