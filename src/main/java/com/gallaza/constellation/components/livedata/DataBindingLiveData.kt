package com.gallaza.constellation.components.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.gallaza.constellation.components.interfaces.JSONEncodable
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.models.LifecycleScope
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.utils.ifNotNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * This LiveData class can be used to set two-way databinding between the UI and the backend. In most
 * cases this is very useful when editing objects (those obtained from the back-end). Without it and
 * without saving values explicitly we cannot keep track of the changes that occred to a particular
 * object. Because of the DKP mechanism usually the value should be the same as the value seen in the
 * backend, unless the user has taken an action in the front-end (e.g. opened an Activity, scrolled etc.)
 *
 * The important methods are:
 * 1) initialize() # Use this for the first time when the underlying data has already been set
 * 2) getter/setter (getValue/setValue) # Use this when the data has changed in the UI due to as a result of user interaction (basically after it has been initialized)
 * 3) initializedValue # Use this for comparing the original value of the object with the developer changed value.
 */
open class DataBindingLiveData<S, T : MNObject>(val key: String? = null,
                                                val syncedObjectLD: LiveData<T>? = null,
                                                var setValue: ((S?, DataBindingLiveData<S, T>) -> Unit)? = null,
                                                val getValue: LiveData<out S?>? = null,
                                                val getDefaultValue: ((T?) -> S?)? = null,
                                                val mutable: Boolean = true,
                                                val validateInput: ((S?) -> Boolean)? = null,
                                                val forceOverwrite: ((S?) -> Boolean)? = null) : MutableLiveData<S>() {
    private var initialized: Boolean = false
    var initializedValue: S? = null
    var restoreValue: S? = null

    // TODO I think we need to keep a mutable value as well
    // The actual value of the livedata
    override fun getValue(): S? {
        return super.getValue()
    }

    val scope = CoroutineScope(Dispatchers.Main)

    private val getObserver = object : Observer<S?> {
        override fun onChanged(o: S?) {
            // The default is used only for the first emission, when nothing is initialized, this
            // value is null, the source gave null and the instance is mutable.
            if (!this@DataBindingLiveData.initialized && this@DataBindingLiveData.value == null && o == null && this@DataBindingLiveData.mutable) {
                // TODO Is there any use case where getDefaultvalue could be not present?
                // TODO Put the getDefaultValue also as an observer
                if (this@DataBindingLiveData.getDefaultValue != null) {
                    val default = this@DataBindingLiveData.getDefaultValue.invoke(this@DataBindingLiveData.syncedObjectLD?.value)
                    if (default != null) {
                        // The default becomes the initialized value first, then updateValue stores
                        // it again, sets the DKP and calls the setValue callback, unless
                        // validateInput rejects it.
                        this@DataBindingLiveData.initialize(default)
                        this@DataBindingLiveData.updateValue(default)
                    }
                }
                this@DataBindingLiveData.notifyObservers()
            } else {
                // Just notify viewLifecycleOwner if value has not changed. It's possible that's why this getObserver was called.
                if (o == this@DataBindingLiveData.value && this@DataBindingLiveData.forceOverwrite?.invoke(o) != true) {
                    this@DataBindingLiveData.notifyObservers()
                } else if (this@DataBindingLiveData.mutable) {
                    this@DataBindingLiveData.initialize(o)
                } else if (!this@DataBindingLiveData.mutable && !this@DataBindingLiveData.initialized) {
                    this@DataBindingLiveData.initialize(o)
                }
            }
        }
    }

    init {
        // A value that is already present is taken as the initialized value at once, before the
        // observer is attached.
        if (getValue?.value != null) {
            initialize(getValue.value!!)
        }

        LifecycleScope().launch {
            this@DataBindingLiveData.getValue?.observeForever(getObserver)
        }
    }

    override fun setValue(o: S?) {
        if (!initialized) {
            Timber.e("Value for key %s is being updated but hasn't been initialized yet. Use initialize() instead.", key)
        }

        val a = value
        val newO = if (o is String) o else null
        val sA = if (a is String) a else null
        val oIsBlank = newO?.isBlank() ?: false
        val aIsBlank = sA?.isBlank() ?: false

        when {

            // Equal values return before any other branch, so repeated writes from layout
            // DataBinding never reach updateValue, never set a DKP and never call the setValue
            // callback.
            a == o -> {
                // In case we are trying to set an existing value for the key
                Timber.d("Attempting to setValue() a new value that is equal to existing value. This is usually caused by layout DataBinding. Will return without doing anything. Value: %s",
                        o.toString())

            }

            // A blank string replacing nothing is ignored
            oIsBlank && a == null -> { }

            aIsBlank && oIsBlank -> {
                // A blank string replacing a blank string is ignored
            }

            // A blank string over an untouched initialized value is dropped, so clearing an empty
            // field does not mark the key as changed.
            oIsBlank && a == this.initializedValue -> {
                /* No need to do anything if values were the same as before */

            }

            // The blank-string cases are checked before mutability, so on an immutable instance
            // they return quietly and only other writes log this error.
            !mutable -> {
                Timber.e("Calling setValue on an immutable DataBindingLiveData")
            }

            // Going back to the initialized value counts as no edit, so the DKP set by earlier
            // updates is cleared after the value is stored.
            this.initialized && o == this.initializedValue && (a != this.initializedValue) -> {
                updateValue(o)
                // Back to the initialized value, so remove the DKP
                removeDKP()
            }

            this.initialized && (this.initializedValue != o) -> {
                updateValue(o)
            }

            !this.initialized && (a == null || aIsBlank) -> {
                updateValue(o)
            }

            !this.initialized && (!oIsBlank || o != null) -> {
                updateValue(o)
            }
        }
    }

    open fun initialize(value: S?) {
        initialized = true

        // The initialized value is a separate recycled instance filled from this value's JSON, so
        // later in-place edits to the live object do not alter it. If the recycled instance is not
        // JsonDecodable, the value itself is kept.
        if (value is JSONEncodable && value is Recyclable<*>) {
            val sV = value.recycle()

            (sV as? JsonDecodable)?.apply {
                apply(value.toJSON())
            }

            initializedValue = (sV as? JsonDecodable) as? S ?: value
        } else {
            initializedValue = value
        }
        // This writes through super.setValue and so never sets a DKP or calls the setValue
        // callback.
        super.setValue(value)
    }

    fun notifyObservers() {
        try {
            // Setting the current value again makes LiveData deliver it to every observer even
            // though it did not change.
            super.setValue(this.value)
        } catch (error: Exception) {
            Timber.e(error)
        }
    }

    /**
     * Remove the DKP but the value remains the same so we don't notifyObservers.
     */
    fun removeDKP() {
        // Nothing happens when syncedObjectLD, its value or key is null.
        ifNotNull(syncedObjectLD, key) { synced, someKey ->
            synced.value?.removeDKP(someKey)
        }
    }

    fun setDKP() {
        ifNotNull(syncedObjectLD, key) { synced, someKey ->
            synced.value?.setDKP(someKey)
        }
    }

    /**
     * This function should be used internally and not be exposed as a part of public API
     */
    protected fun updateValue(value: S?) {
        // A rejected value is dropped without notifying, so observers keep seeing the previous
        // value.
        if (validateInput != null && !validateInput.invoke(value)) {
            return
        }
        super.setValue(value)
        // The DKP is set after the value is stored, and the callback is called last with the new
        // value and this instance.
        setDKP()

        // Call the optional callback and pass in the value and this LiveData
        setValue?.invoke(value, this)

    }

    override fun toString(): String {
        return super.toString()
    }
}
