/*
 * Exposes a team member's fields as two-way bindable live data. Each binding gets a label, the
 * shared `obj`, a setter that writes into the current `TeamMember`, and a `Transformations.map`
 * view that reads the field back. Setters do nothing while `obj` holds no value.
 */
package com.gallaza.constellation.ui.apps.map.viewmodels

import android.app.Application
import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.components.livedata.ListDataBindingLiveData
import com.gallaza.constellation.components.livedata.LocationLD
import com.gallaza.constellation.components.viewmodels.MNObjectVM
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.ui.apps.map.models.TeamMember
import dev.percula.ktx.replaceWith
import org.joda.time.DateTime

class TeamMemberVM(
    application: Application,
    template: TeamMember,
    id: String,
    loading: LoadingLiveData?,
    val editable: Boolean
) : MNObjectVM<TeamMember>(application, template, id, loading) {

    /**
     * Built lazily on first access. The setter writes straight into the current member and ignores
     * `ld`.
     */
    val name: DataBindingLiveData<String, TeamMember> by lazy { DataBindingLiveData("Name", this.obj, { s, ld -> obj.value?.let { it.name = s } }, Transformations.map(this.obj) { it.name }) }
    val username: DataBindingLiveData<String, TeamMember> by lazy { DataBindingLiveData("Username", this.obj, { s, ld -> obj.value?.let { it.username = s } }, Transformations.map(this.obj) { it.username }) }
    val lastUpdated: DataBindingLiveData<DateTime, TeamMember> by lazy { DataBindingLiveData("LastUpdated", this.obj, { d, ld -> obj.value?.let { it.lastUpdated = d } }, Transformations.map(this.obj) { it.lastUpdated }) }
    /**
     * Created eagerly, unlike the others. A null location is ignored, and a new one is applied
     * into the member's existing location object, so nothing changes while that object is null.
     */
    val location: LocationLD<TeamMember> = LocationLD("location", this.obj, { loc, ld -> loc?.let { obj.value?.apply { this.location?.apply(loc) } } }, Transformations.map(this.obj) { it.location })
    // Edited entries are written to both the readers and the visibility groups.
    val permissions: ListDataBindingLiveData<String, TeamMember> by lazy {
        // The displayed value comes only from `security.readers`, so visibility groups never show
        // in the UI.
        ListDataBindingLiveData<String, TeamMember>("set_security", this.obj, { list, ld ->
            list?.let { obj.value?.apply { setSecurity?.readers?.replaceWith(list) } }
            // A null list leaves both collections untouched.
            list?.let { obj.value?.apply { setSecurity?.visibilityGroups?.replaceWith(list) } }
        }, Transformations.map(this.obj) { it.security?.readers })
    }
}
