/*
 * Builds the list binding for the report overview's tags: the shown list comes from mapping vm.obj
 * through TagsMapper, and the setter hands new tags to replaceWith on the current report's tags
 * list.
 */
package com.gallaza.constellation.ui.apps.fieldreports.viewmodels

import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.ListDataBindingLiveData
import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReport
import com.gallaza.constellation.utils.makeKeyPath
import dev.percula.ktx.replaceWith

class TagsLiveDataFactory(
    private val vm: FieldReportVM
) : Function0<ListDataBindingLiveData<String, FieldReport>> {

    /**
     * A null tag list is ignored, and nothing is written when vm.obj holds no report or its
     * overview has no tags list.
     */
    override fun invoke(): ListDataBindingLiveData<String, FieldReport> = ListDataBindingLiveData(
        "overview".makeKeyPath("tag"),
        vm.obj,
        { tags, bindData ->
            tags?.let { t ->
                vm.obj.value?.overview?.tags?.replaceWith(t)
            }
        },
        Transformations.map(vm.obj, TagsMapper)
    )
}
