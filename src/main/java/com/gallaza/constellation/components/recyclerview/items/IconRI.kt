/*
 * Describes a list item with a primary text, a leading icon held in LiveData and a plain trailing
 * icon, all copied from a builder. Builder setters return the concrete builder type T, so subclass
 * builders can keep chaining. The item pushes its enabled state into the text properties and both
 * icons when it is built, and again whenever a new icon is assigned.
 */
package com.gallaza.constellation.components.recyclerview.items

import android.util.Log
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gallaza.constellation.R
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.models.ui.StringFormatRes
import com.gallaza.constellation.components.models.ui.TextViewProperties
import com.gallaza.constellation.components.ui.IconMode
import io.github.luizgrp.sectionedrecyclerviewadapter.CustomViewType

/**
 * A recycler item that has a primary text and an optional leading [icon] with an optional trailing [rightIcon]
 */
abstract class IconRI(builder: AbstractBuilder<*>) : RecyclerItem(builder) {
  val TAG: String? = IconRI::class.simpleName

  val primaryProperties: TextViewProperties = builder.primaryProperties
  var primaryColor : Int ? = builder.primaryColor
  /**
   * Each icon passed through setValue is stamped with the item's current enabled state before
   * observers see it; a null value passes through unchanged.
   */
  var icon: MutableLiveData<Icon> = object : MutableLiveData<Icon>(builder.icon) {
    override fun setValue(value: Icon?) {
      value?.shouldBeEnabled = shouldViewBeEnabled
      super.setValue(value)
    }
  }

  var rightIcon: Icon = builder.rightIcon
    set(value) {
      field = value
      // After assignment the getter returns the new icon, so the enabled state lands on the
      // replacement, not the old one.
      rightIcon.shouldBeEnabled = shouldViewBeEnabled
    }

  // Without an explicit tag, fall back to the primary text, then to its string resource id
  override var tag: String = if (!builder.tag.isBlank()) {
    builder.tag
  } else builder.primaryProperties.text.value ?: builder.primaryProperties.textResId.value?.resId?.toString() ?: run {
    Log.w(TAG, "RecyclerItem is missing tag, it may be overwritten")
    ""
  }
  var marginStart: Int = builder.marginStart
  var marginEnd: Int = builder.marginEnd

  init {
    primaryProperties.enabled = shouldViewBeEnabled
    // Runs after the property initializers, so primaryProperties already exists when the override
    // below copies required into it.
    setRequiredValue(required)
    // The LiveData constructor stores its initial value without calling setValue, so the first
    // icon is stamped here instead.
    this.icon.value?.shouldBeEnabled = shouldViewBeEnabled
    this.rightIcon.shouldBeEnabled = shouldViewBeEnabled
  }

  override fun setRequiredValue(value: Boolean) {
    super.setRequiredValue(value)
    primaryProperties.required = value
  }

  abstract class AbstractBuilder<T : RecyclerItem.AbstractBuilder<T>>(customViewType: CustomViewType) : RecyclerItem.AbstractBuilder<T>(customViewType) {
    var primaryColor : Int ? = null
    var primaryProperties: TextViewProperties = TextViewProperties(style = R.style.ListItem_Primary, maxLines = 1)
    var icon: Icon = Icon.Builder().mode(IconMode.BLANK).build()
    var rightIcon: Icon = Icon.Builder().mode(IconMode.GONE).build()
    /**
     * These margins hold dimension resource ids, not pixel values.
     */
    var marginStart: Int = R.dimen.list_padding
    var marginEnd: Int = R.dimen.list_padding_half

    /**
     * Sets the text only when it is a MutableLiveData; otherwise the call has no effect.
     */
    @Suppress("UNCHECKED_CAST")
    fun primary(primary: String) = apply {
      (this.primaryProperties.text as? MutableLiveData<String>)?.value = primary
    } as T

    @Suppress("UNCHECKED_CAST")
    fun primary(@StringRes resId: Int, vararg args : Any) = apply {
      this.primaryProperties.textResId.value = StringFormatRes(resId, args)
    } as T

    @Suppress("UNCHECKED_CAST")
    fun primary(properties: TextViewProperties) = apply {
      this.primaryProperties = properties
    } as T

    @Suppress("UNCHECKED_CAST")
    fun primary(primary: LiveData<out String?>) = apply {
      // Replaces the whole properties object, so earlier primary(...) calls are lost, and the
      // bound text may wrap to any number of lines.
      this.primaryProperties = TextViewProperties(textFLD = primary as LiveData<String>, style = R.style.ListItem_Primary, maxLines = Int.MAX_VALUE)
    } as T

    @Suppress("UNCHECKED_CAST")
    fun icon(icon: Icon) = apply {
      this.icon = icon
    } as T

    @Suppress("UNCHECKED_CAST")
    fun rightIcon(rightIcon: Icon) = apply {
      this.rightIcon = rightIcon
    } as T

    @Suppress("UNCHECKED_CAST")
    fun marginStart(marginStart: Int) = apply {
      this.marginStart = marginStart
    } as T

    @Suppress("UNCHECKED_CAST")
    fun marginEnd(marginEnd: Int) = apply {
      this.marginEnd = marginEnd
    } as T
  }
}
