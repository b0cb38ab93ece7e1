/*
 * A list item that holds an on/off state as observable LiveData and is built through a chainable
 * builder carrying the initial state, hint text settings and a change callback. The constructor
 * copies the hint settings and callback from the builder, queues the initial state and works out
 * the item's tag. Later writes to the state call the callback only when the value actually
 * differs. Builder subclasses pass their own type as T, so each chained setter returns the
 * concrete builder.
 */
package com.gallaza.constellation.components.recyclerview.items

import android.util.Log
import android.widget.LinearLayout
import androidx.lifecycle.MutableLiveData
import com.gallaza.constellation.components.interfaces.UpdateCallback
import com.gallaza.constellation.components.models.ui.TextViewProperties
import com.gallaza.constellation.components.recyclerview.interfaces.Editable
import com.gallaza.constellation.components.recyclerview.models.MultiLayoutParams
import io.github.luizgrp.sectionedrecyclerviewadapter.CustomViewType

open class BinaryToggleRI protected constructor (builder: AbstractBuilder<*>) : RecyclerItem(builder), Editable {
  private val TAG = BinaryToggleRI::class.simpleName
  private var checked: MutableLiveData<Boolean> = object : MutableLiveData<Boolean>() {
    init {
      // The value is posted rather than set, so setValue runs later, after updateCallback below
      // has been assigned. Because no value is held yet, that first dispatch also reaches the
      // callback.
      postValue(builder.getChecked())
    }

    // Only a real change of the value is passed on to the update callback
    override fun setValue(value: Boolean?) {
      // Null is stored without calling the callback. Setting true twice in a row calls the
      // callback only once.
      if (value != null && value != getValue()) {
        updateCallback.set(value)
      }
      super.setValue(value)
    }
  }

  final override var tag: String
  override val isBlank = false

  private val hintProperties = builder.getHintProperties()
  private var updateCallback = builder.getUpdateCallback()


  @Suppress("UNUSED")
  fun getChecked() : MutableLiveData<Boolean> {
    return checked
  }

  @Suppress("UNUSED")
  fun getHintProperties() : TextViewProperties {
    return hintProperties
  }

  @Suppress("UNUSED")
  fun getTAG() : String? {
    return TAG
  }

  fun getUpdateCallback() : UpdateCallback<Boolean> {
    return updateCallback
  }

  /**
   * Swapping in another LiveData drops the change-only callback wrapper, and observers of the old
   * instance stay on it.
   */
  fun setChecked(value: MutableLiveData<Boolean>) {
    checked = value
  }

  fun setUpdateCallback(value: UpdateCallback<Boolean>) {
    updateCallback = value
  }

  class Builder(viewType: CustomViewType): AbstractBuilder<Builder>(viewType) {
    override fun build(): BinaryToggleRI {
      return BinaryToggleRI(this)
    }
  }

  abstract class AbstractBuilder<T : RecyclerItem.AbstractBuilder<T>>(customViewType: CustomViewType)
    : RecyclerItem.AbstractBuilder<T>(customViewType) {
    private var checked = false
    private var hintProperties = TextViewProperties(maxLines = 1)
    private var updateCallback: UpdateCallback<Boolean> = object : UpdateCallback<Boolean> {}

    /**
     * The getter returns a new MultiLayoutParams(null) on every read, and assignments are ignored.
     */
    override var layoutParams: LinearLayout.LayoutParams
      get() {
        return MultiLayoutParams(null)
      }
      set(value) {
        /** not used **/
      }

    @Suppress("UNCHECKED_CAST")
    fun checked(checked: Boolean): T {
      this.checked = checked
      // The cast holds because a subclass such as Builder names itself as T.
      return this as T
    }

    fun getChecked(): Boolean {
      return checked
    }

    @Suppress("UNCHECKED_CAST")
    fun hint(properties: TextViewProperties): T {
      hintProperties = properties
      return this as T
    }

    fun getHintProperties(): TextViewProperties {
      return hintProperties
    }

    fun setHintProperties(value: TextViewProperties) {
      hintProperties = value
    }

    fun setChecked(value: Boolean) {
      checked = value
    }

    fun getUpdateCallback(): UpdateCallback<Boolean> {
      return updateCallback
    }

    fun setUpdateCallback(value: UpdateCallback<Boolean>) {
      updateCallback = value
    }

    @Suppress("UNCHECKED_CAST")
    fun updateCallback(updateCallback: UpdateCallback<Boolean>): T {
      this.updateCallback = updateCallback
      return this as T
    }
  }

  init {
    // Without an explicit tag, the hint text or its resource id is used instead
    tag = if (builder.tag.isNotBlank()) {
      builder.tag
    } else {
      // For example, with a blank tag, no hint text and a hint resource id of 42, the tag becomes
      // "42".
      var tag: String? = builder.getHintProperties().text.value
      if (tag == null) tag = builder.getHintProperties().textResId.value
        ?.resId?.toString()
      if (tag == null) {
        tag = ""
        Log.w(TAG, "RecyclerItem is missing tag, it may be overwritten")
      }
      tag
    }
  }
}
