/*
 * Supplies ViewModelProvider with the TeamMemberVM of one member. The factory holds the
 * application, template, id, optional loading tracker and editable flag until the provider calls
 * create, and passes them to the view model unchanged. The provider keeps the instance it gets in
 * its store.
 */
package com.gallaza.constellation.ui.apps.map.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.ui.apps.map.models.TeamMember

/**
 * Builds the TeamMemberVM of one team member; any other requested class is rejected.
 */
@Suppress("UNCHECKED_CAST")
class TeamMemberVMFactory(private val application: Application,
                          private val template: TeamMember,
                          private val id: String,
                          private val loading: LoadingLiveData?,
                          private val editable: Boolean) : ViewModelProvider.Factory {

    override fun <S : ViewModel> create(modelClass: Class<S>): S {
        // isAssignableFrom accepts TeamMemberVM or any supertype of it, and only that check makes
        // the unchecked cast below hold.
        if (modelClass.isAssignableFrom(TeamMemberVM::class.java)) {
            return TeamMemberVM(application, template, id, loading, editable) as S
        }
        // Any unrelated class ends here, so the provider fails at once rather than holding a view
        // model of the wrong type.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
