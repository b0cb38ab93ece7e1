/*
 * Extends the data-binding LiveData with a list of drop-down options. When no fixed choices are
 * given, it queries the database for options for the given model and key off the main thread. It
 * then appends the results to values on the main thread.
 */
package com.gallaza.constellation.components.livedata

import androidx.lifecycle.LiveData
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.services.data.DataMediator
import dev.percula.ktx.listlivedata.ListLiveData
import dev.percula.ktx.onMain
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DropDownLD<T : MNObject> (
        metaModel: BaseMetaModel,
        key: String? = null,
        syncedObjectLD: LiveData<T>,
        setValue: ((value: String?, ld: DataBindingLiveData<String, T>) -> Unit)? = null,
        ld: LiveData<String>? = null,
        getValue: (( syncedObject: T? ) -> String? )? = null,
        mutable: Boolean = true,
        val choices: List<String>? = null,
        validateInput: ((value: String?) -> Boolean)? = null
) : DataBindingLiveData<String, T>(key, syncedObjectLD, setValue, ld, getValue,
        mutable, validateInput ) {

    /***************************** DropDownLD Properties ******************************************/

    val values = ListLiveData<String>()

    // Without fixed choices, the values are loaded from the database for this model and key
    init {
        // When choices is supplied, nothing is loaded and values stays empty.
        if (choices == null) {
            // The query runs on Dispatchers.Default in the inherited scope, so the database call
            // does not block the main thread.
            scope.launch(Dispatchers.Default) {
                // A null key is not omitted. It is passed as a single empty-string argument, so
                // one key argument always reaches getDropDownCursor.
                val vals = DataMediator.getInstance().database.getDropDownCursor(
                        listOf(metaModel),
                        *(if (key != null) arrayOf(key) else arrayOf(""))
                )
                // LiveData values are set on the main thread, hence onMain. The += appends to
                // whatever values already holds instead of replacing it.
                onMain { values.value += vals }
            }
        }
    }
}
