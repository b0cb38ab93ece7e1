/*
 * Builds and keeps a list of two-way field bindings for the entries of a template map, recompiling
 * whenever the synced object, the template data or its metadata changes. Each recompile runs on
 * the main dispatcher and, once all three sources hold values, binds every template key that has
 * no binding yet. Metadata picks the kind: dates go into a map, dropdowns into a list, and
 * everything else into this LiveData's own list. Each binding reads the template entry through a
 * mapping of the synced object and writes edits back into the same template map.
 */
package com.gallaza.constellation.components.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations

import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.components.models.embeddedmnobjects.MetaData
import com.gallaza.constellation.utils.extensions.toDateTime
import com.gallaza.constellation.utils.extensions.toJson
import com.gallaza.constellation.utils.ifNotNull
import com.gallaza.constellation.utils.makeKeyPath
import dev.percula.ktx.addAll

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.joda.time.DateTime

import timber.log.Timber

class TemplateLD<T: MNObject>(val scope:CoroutineScope = GlobalScope, val syncedObjectLD: LiveData<T>, val key: String?, val templateDataLD: LiveData<MutableMap<String, Any?>?>, val metaDataLD: LiveData<MetaData?>) : MediatorLiveData<MutableList<DataBindingLiveData<String, T>>>() {

    /**
     * Keyed by the date key from metadata, not by key path, so two entries with the same date key
     * keep only the later binding.
     */
    val dates = mutableMapOf<String?, DataBindingLiveData<DateTime, T>>()
    val dropDowns = mutableListOf<DropDownLD<T>>()
    val metaData:MetaData?
    get() = metaDataLD.value

    init {
        // All three sources feed the same recompile; nothing is bound until every one of them has
        // a non-null value.
        addSource(metaDataLD){ compileTemplateData() }
        addSource(templateDataLD){ compileTemplateData() }
        addSource(syncedObjectLD){
            compileTemplateData()
        }
    }

    private var job: Job? = null
    private fun compileTemplateData(){
        // Cancelling the earlier job drops a queued recompile that has not started, so a burst of
        // source changes tends to leave one run.
        job?.cancel()
        job = scope.launch(Dispatchers.Main){
            try {
                ifNotNull(syncedObjectLD.value, templateDataLD.value, metaDataLD.value){ syncedObject, templateData, metaData ->
                    templateData.entries.forEach { entry ->
                        val keyPath = makeKeyPath(key, entry.key)
                        // Only bind keys that are not bound yet
                        if (this@TemplateLD.value?.none { it.key == keyPath } != false) {
                            // The key path is checked against all three collections, so an entry
                            // bound once is never rebound later, even if metadata reclassifies it.
                            if (dates.values.none { it.key == keyPath }) {
                                if (dropDowns.none { it.key == keyPath }) {
                                    if (metaData.dates.containsKey(entry.key)) {
                                        val dateKey = metaData.dates[entry.key]
                                        // Edits are written back as JSON text in the template map;
                                        // reads parse that string into a DateTime each time the
                                        // synced object emits.
                                        dates[dateKey] = DataBindingLiveData(keyPath, syncedObjectLD, { value, _ ->
                                            ifNotNull(value?.toJson(), syncedObjectLD.value){ it, sObj ->
                                                templateData[entry.key] = it
                                            }
                                        }, Transformations.map<T, DateTime>(syncedObjectLD) { (templateData[entry.key] as? String)?.toDateTime() })
                                    } else if (metaData.dropdowns.contains(entry.key)) {
                                        dropDowns.addAll(DropDownLD(syncedObject.metaModel, keyPath, syncedObjectLD, { value, _ ->
                                            ifNotNull(value, syncedObjectLD.value) { value, sObj ->
                                                templateData[entry.key] = value
                                            }
                                        }, Transformations.map(syncedObjectLD) { templateData[entry.key] as? String }, choices = metaData.dropdownChoices[entry.key]))
                                    } else {
                                        this@TemplateLD.value?.addAll(DataBindingLiveData(keyPath, syncedObjectLD, { value, _ ->
                                            ifNotNull(value, syncedObjectLD.value) { value, sObj ->
                                                templateData[entry.key] = value
                                            }
                                        }, Transformations.map<T, String>(syncedObjectLD) { templateData[entry.key] as? String }))
                                    }
                                    // The list was changed in place, so setting the same reference
                                    // again is what notifies observers.
                                    this@TemplateLD.value = this@TemplateLD.value
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // A failure stops the loop, but bindings made before it stay in place.
                Timber.e(e)
            }
        }
    }

    // Never hands out null: an empty list is set on first access
    override fun getValue(): MutableList<DataBindingLiveData<String, T>> {
        return super.getValue() ?: run {
            // Setting an empty list first means the recursive call finds it in the superclass
            // value and returns it.
            value = ArrayList()
            getValue()
        }
    }
}
