/*
 * Exposes each field of an incident's overview as its own bound LiveData, so a form can read and
 * edit fields one at a time. Most field properties read by mapping this LiveData, so they follow
 * whatever IncidentOverview it holds, and write by changing that same object in place. The two
 * security properties bypass the overview and read and write the Incident held by syncedObjectLD.
 * The tag dropdown list is filled from the database. Each property is lazy, so nothing is built or
 * queried until first accessed.
 */
package com.gallaza.constellation.ui.apps.incidents.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.components.livedata.ListDataBindingLiveData
import com.gallaza.constellation.components.livedata.SecurityLiveData
import com.gallaza.constellation.components.models.embeddedmnobjects.Security
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.ui.apps.incidents.models.Incident
import com.gallaza.constellation.ui.apps.incidents.models.IncidentOverview
import com.gallaza.constellation.utils.makeKeyPath
import dev.percula.ktx.listlivedata.ListLiveData
import dev.percula.ktx.replaceWith
import org.joda.time.DateTime

/**
 * The constructor arguments go straight to the DataBindingLiveData base, and syncedObjectLD is
 * shared with every child property built below.
 */
class IncidentOverviewLD(key: String? = null, syncedObjectLD: LiveData<Incident>, setValue: ((value: IncidentOverview?, ld: DataBindingLiveData<IncidentOverview, Incident>) -> Unit)? = null, getValue: LiveData<IncidentOverview>? = null, mutable: Boolean = true) : DataBindingLiveData<IncidentOverview, Incident>(key, syncedObjectLD, setValue, getValue, mutable = mutable) {

    // Incident Param: Title
    val title: DataBindingLiveData<String, Incident> by lazy {
        // The setter changes the held overview in place and then calls notifyObservers, so
        // observers of this LiveData and of mapped children such as this one see the new title; if
        // no overview is held, the assignment is skipped.
        DataBindingLiveData(key = "overview".makeKeyPath("title"),
                syncedObjectLD = syncedObjectLD,
                getValue = Transformations.map(this) { it?.title },
                setValue = { value, _ -> this.value?.title = value; notifyObservers() })
    }

    // Incident Param: Tags
    val tags: ListDataBindingLiveData<String, Incident> by lazy {
        // The setter copies the given values into the existing tags list with replaceWith rather
        // than assigning a new list, and a null value leaves the tags unchanged.
        ListDataBindingLiveData(key = "overview".makeKeyPath("tag"),
                syncedObjectLD = syncedObjectLD,
                getValue = Transformations.map(this) { it?.tags },
                setValue = { value, _ -> value?.also { this.value?.tags?.replaceWith(value) } })
    }

    // Incident Param: Permissions
    val permissions: SecurityLiveData<Incident> by lazy {
        SecurityLiveData(key = "set_security",
                syncedObjectLD = syncedObjectLD,
                getValue = Transformations.map(syncedObjectLD) {
                    // Picks setSecurity first, then the incident's security, then a new
                    // Security(). For example, with setSecurity null and security S, it returns S.
                    it?.setSecurity ?: (it?.security ?: Security()).also {
                        // Writes the chosen fallback back into setSecurity, so later reads return
                        // that same object and edits made through it are kept on the incident.
                        syncedObjectLD.value?.setSecurity = it
                    }
                },
                setValue = {security, _ ->
                    security?.also {
                        // A null value is ignored, so the incident's setSecurity stays as it was.
                        syncedObjectLD.value?.setSecurity = security
                    }
                })
    }

    // Incident Param: TagDropDowns
    val tagDropDowns: ListLiveData<String> by lazy {
        // Filled once, on first access; nothing in this class refills the list later.
        ListLiveData<String>().also {
            // The dropdown query uses the Incident meta model's tag key path, or "tags" when that
            // key path is null.
            it.value.replaceWith(DataMediator.getInstance().database.getDropDownCursor(listOf(Incident().metaModel), Incident().metaModel.tagKeyPath ?: "tags"))
        }
    }

    // Incident Param: Status
    val status: DataBindingLiveData<String, Incident> by lazy {
        // Like title: the status is set on the current overview in place, followed by
        // notifyObservers.
        DataBindingLiveData(key = "overview".makeKeyPath("status"),
                syncedObjectLD = syncedObjectLD,
                getValue = Transformations.map(this) { it?.status },
                setValue = { value, _ -> this.value?.status = value; notifyObservers() })
    }

    // Incident Param: Importance
    val importance: DataBindingLiveData<String, Incident> by lazy {
        DataBindingLiveData(key = "overview".makeKeyPath("importance"),
                syncedObjectLD = syncedObjectLD,
                getValue = Transformations.map(this) { it?.importance },
                setValue = { value, _ -> this.value?.importance = value; notifyObservers() })
    }

    // Incident Param: Assigned
    val assigned: DataBindingLiveData<String, Incident> by lazy {
        DataBindingLiveData(key = "overview".makeKeyPath("assigned"),
                syncedObjectLD = syncedObjectLD,
                getValue = Transformations.map(this) { it?.assigned },
                setValue = { value, _ -> this.value?.assigned = value; notifyObservers() })
    }

    // Incident Param: Date
    val date: DataBindingLiveData<DateTime, Incident> by lazy {
        // The DateTime is stored as given, and a null value clears the overview's date.
        DataBindingLiveData(key = "overview".makeKeyPath("date"),
                syncedObjectLD = syncedObjectLD,
                getValue = Transformations.map(this) { it?.date },
                setValue = { value, _ -> this.value?.date = value; notifyObservers() })
    }

    // Incident Param: Type
    val type: DataBindingLiveData<String, Incident> by lazy {
        DataBindingLiveData(key = "overview".makeKeyPath("type"),
                syncedObjectLD = syncedObjectLD,
                getValue = Transformations.map(this) { it?.type },
                setValue = { value, _ -> this.value?.type = value; notifyObservers() })
    }

    // Incident Param: SetSecurity
    val setSecurity: SecurityLiveData<Incident> by lazy {
        SecurityLiveData(key = "set_security",
                syncedObjectLD = syncedObjectLD,
                getValue = Transformations.map(syncedObjectLD) {
                    // The same fallback as permissions: setSecurity, else security, else a new
                    // Security().
                    it?.setSecurity ?: (it?.security ?: Security()).also {
                        // Stores the fallback on the incident, so the permissions and setSecurity
                        // properties both end up reading the same object.
                        syncedObjectLD.value?.setSecurity = it
                    }
                },
                setValue = {security, _ ->
                    security?.also {
                        // Null is ignored; any other value replaces setSecurity on the incident
                        // held now.
                        syncedObjectLD.value?.setSecurity = security
                    }
                })
    }

}
