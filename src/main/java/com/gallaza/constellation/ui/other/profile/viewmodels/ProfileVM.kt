/*
 * Exposes the signed-in user's profile to the profile screen, with one binding per field over the
 * base class's obj. Editable fields get their bindings from factory classes. Read-only fields pair
 * a key with a setter and a getter mapped over obj. Every binding is lazy, so it is built the
 * first time the screen reads it. When there is no recent profile, the object id is empty.
 */
package com.gallaza.constellation.ui.other.profile.viewmodels

import android.app.Application
import androidx.databinding.ObservableList
import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.components.models.authenticationsettings.Group
import com.gallaza.constellation.components.viewmodels.MNObjectVM
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.services.data.DataMediatorUtils
import com.gallaza.constellation.ui.other.profile.models.UserProfile
import dev.percula.ktx.toObservableList
import org.joda.time.DateTime

/**
 * The profile of the signed-in user (the recent user domain's profile), with a binding for each
 * field the profile screen shows. Name, title, organization, phone and digest are edited through
 * their bindings; e-mail, last login, tenant and data groups are read-only.
 */
class ProfileVM(application: Application, loading: LoadingLiveData?) :
    MNObjectVM<UserProfile>(application, UserProfile(), DataMediatorUtils.recentUserProfile?.id ?: "", loading) {

    val firstName: DataBindingLiveData<String, UserProfile> by lazy { FirstNameFactory(this)() }

    val lastName: DataBindingLiveData<String, UserProfile> by lazy { LastNameFactory(this)() }

    val title: DataBindingLiveData<String, UserProfile> by lazy { TitleLiveDataFactory(this)() }

    val organization: DataBindingLiveData<String, UserProfile> by lazy { OrganizationLiveDataFactory(this)() }

    val phone: DataBindingLiveData<String, UserProfile> by lazy { PhoneLiveDataFactory(this)() }

    val sendDigest: DataBindingLiveData<Boolean, UserProfile> by lazy { SendDigestLiveDataFactory(this)() }

    val email: DataBindingLiveData<String, UserProfile> by lazy {
        // The e-mail shown is the username field.
        DataBindingLiveData(UserProfile.Keys.USERNAME, obj, EmailSetter, Transformations.map(obj, EmailGetter))
    }

    val tenant: DataBindingLiveData<String, UserProfile> by lazy {
        DataBindingLiveData(UserProfile.Keys.CLIENT_CODE, obj, TenantUpdater, Transformations.map(obj, TenantMapper))
    }

    val lastLogin: DataBindingLiveData<DateTime, UserProfile> by lazy {
        DataBindingLiveData(UserProfile.Keys.LAST_LOGIN, obj, LastLoginSetter, Transformations.map(obj, LastLoginGetter))
    }

    /**
     * The groups are turned into a new ObservableList each time obj emits a profile.
     */
    val dataGroups: DataBindingLiveData<ObservableList<Group>?, UserProfile> by lazy {
        DataBindingLiveData(UserProfile.Keys.GROUPS, obj, DataGroupsSetter,
            Transformations.map(obj) { profile -> DataGroupsGetter.apply(profile).toObservableList() })
    }

    /** Saves the profile locally, then sends the changed fields to the server. */
    fun save(profile: UserProfile) {
        // Saving goes through obj, so the bindings observe the saved profile.
        obj.save(profile)
    }
}
