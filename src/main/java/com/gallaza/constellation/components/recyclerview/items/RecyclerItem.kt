/*
 * The base model for every row of a sectioned list. It is filled from a self-typed builder and
 * read by data-binding layouts through LiveData and observable fields. editable and enabled are
 * LiveData subclasses whose setValue recomputes shouldViewBeEnabled and then calls the matching
 * hook, so subclasses can react without observing. shouldViewBeEnabled also depends on
 * requirementsMet, which only setAllItemsEnabledOrDisabled changes, by scanning every
 * RecyclerSection of an adapter; that call has to be repeated whenever a required row's content
 * changes. The type-only constructor leaves every field at the defaults written here.
 */
package com.gallaza.constellation.components.recyclerview.items

import android.view.View
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.databinding.ObservableInt
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.DividerMode
import com.gallaza.constellation.components.recyclerview.adapters.SectionAdapter
import com.gallaza.constellation.components.recyclerview.interfaces.Editable
import com.gallaza.constellation.components.recyclerview.models.Draggable
import com.gallaza.constellation.components.recyclerview.models.MultiLayoutParams
import com.gallaza.constellation.components.recyclerview.models.Swipeable
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import io.github.luizgrp.sectionedrecyclerviewadapter.CustomViewType

/**
 * One row of a [RecyclerSection]. The row kind ([type]) names its view holder and layout; the
 * data-binding layouts read the observable fields below.
 *
 * A row's view is enabled ([shouldViewBeEnabled]) while the row is [enabled], no required row of a
 * higher [requiredPriority] is still to be filled in (see [setAllItemsEnabledOrDisabled]) and, for
 * [Editable] rows, while it is [editable].
 */
abstract class RecyclerItem private constructor(val type: CustomViewType, builder: AbstractBuilder<*>?) {

    /**
     * The view type comes from the builder, so a built row always has its builder's type.
     */
    constructor(builder: AbstractBuilder<*>) : this(builder.customViewType, builder)

    /**
     * Rows made this way get the same values as an untouched RecyclerItem.AbstractBuilder would
     * give.
     */
    constructor(type: CustomViewType) : this(type, null)

    /** The section holding this row; set when the section takes the row. */
    var section: RecyclerSection? = null

    open var tag: String = builder?.tag ?: ""

    /** Whether a blank row is removed by [RecyclerSection.removeBlankItems] and hidden when empty. */
    abstract val isBlank: Boolean

    /** Whether the row holds what the user has to give; used for required rows. */
    open val filledOut: Boolean
        get() = !isBlank

    /**
     * Holds View.VISIBLE, INVISIBLE or GONE for the layout to read.
     */
    val visibility: MutableLiveData<Int> = MutableLiveData(builder?.visibility ?: View.VISIBLE)

    /** Whether the row's content may be changed by the user. */
    val editable: MutableLiveData<Boolean> = object : MutableLiveData<Boolean>(builder?.editable ?: false) {
        // Runs on every set, even with an unchanged value, so the hook may fire repeatedly;
        // postValue ends in setValue too, so posted values also reach it.
        override fun setValue(value: Boolean?) {
            super.setValue(value)
            updateShouldViewBeEnabled()
            // A null value reaches the hook as false.
            onEditableChanged(value == true)
        }
    }

    /**
     * Defaults to true, unlike editable; a null value counts as enabled in
     * computeShouldViewBeEnabled but reaches onEnabledChanged as false.
     */
    val enabled: MutableLiveData<Boolean> = object : MutableLiveData<Boolean>(builder?.enabled ?: true) {
        override fun setValue(value: Boolean?) {
            super.setValue(value)
            updateShouldViewBeEnabled()
            onEnabledChanged(value == true)
        }
    }

    /** False while a required row of a higher priority is not filled out. */
    private var requirementsMet = true

    /**
     * Has to be declared after editable, enabled and requirementsMet, since its initial value
     * reads them; the is Editable check already sees the subclass during construction.
     */
    private val shouldViewBeEnabledLD = MutableLiveData(computeShouldViewBeEnabled())

    val shouldViewBeEnabled: LiveData<Boolean>
        get() = shouldViewBeEnabledLD

    /**
     * Changing it does not re-run the gating; setAllItemsEnabledOrDisabled has to be called
     * afterwards for other rows to follow.
     */
    var required: Boolean = builder?.required ?: false
        private set

    /** Required rows of a higher priority have to be filled out before rows of a lower one. */
    val requiredPriority: Int = builder?.requiredPriority ?: 0

    /** Shown when the row is tapped while its view is disabled. */
    @StringRes
    val disabledMessage: Int = builder?.disabledMessage ?: R.string.warning_complete_required

    var requestFocus: Boolean = builder?.requestFocus ?: false

    /**
     * When true, a blank row stays visible instead of being hidden.
     */
    var showIfBlank: Boolean = builder?.showIfBlank ?: false

    val isSelectable: Boolean = builder?.selectable ?: false

    /** A dummy row keeps its place in the list but takes no height. */
    val dummy: Boolean = builder?.dummy ?: false

    var onClickListener: View.OnClickListener? = builder?.onClickListener

    var onLongClickListener: View.OnLongClickListener? = builder?.onLongClickListener

    /**
     * The builder's instance itself is used, so rows built from one builder share the same layout
     * params object.
     */
    val layoutParams: LinearLayout.LayoutParams = builder?.layoutParams ?: MultiLayoutParams()

    var dividerMode: DividerMode = builder?.dividerMode ?: DividerMode.NONE

    /** A colour (or drawable) resource drawn behind the row. */
    val backgroundColor: ObservableInt = ObservableInt(builder?.backgroundColor ?: R.color.colorItem)

    var swipeable: Swipeable? = builder?.swipeable

    var draggable: Draggable? = builder?.draggable

    open fun setRequiredValue(value: Boolean) {
        required = value
    }

    /** Called when [editable] changes. */
    open fun onEditableChanged(editable: Boolean) {}

    /** Called when [enabled] changes. */
    open fun onEnabledChanged(enabled: Boolean) {}

    /**
     * enabled must not be false (null passes), requirementsMet must hold, and an Editable row also
     * needs editable to be exactly true; for example, an Editable row whose editable is null stays
     * disabled.
     */
    private fun computeShouldViewBeEnabled(): Boolean =
        enabled.value != false && requirementsMet && (this !is Editable || editable.value == true)

    private fun updateShouldViewBeEnabled() {
        // editable and enabled are set before this field exists while the object is built
        @Suppress("SENSELESS_COMPARISON")
        if (shouldViewBeEnabledLD == null) return
        // Only real changes are pushed, so observers are not woken for the same value.
        val value = computeShouldViewBeEnabled()
        if (shouldViewBeEnabledLD.value != value) shouldViewBeEnabledLD.value = value
    }

    /**
     * Enables the rows of every section of the adapter whose required rows of a higher priority
     * are filled out, and disables the others. Rows whose own priority is the highest still
     * unfilled stay enabled, so they can be filled in.
     */
    fun setAllItemsEnabledOrDisabled(adapter: SectionAdapter) {
        // Rows come from every section, not just this row's, so one call re-gates the whole list;
        // sections that are not RecyclerSection are skipped.
        val items = adapter.sectionsMap.values.filterIsInstance<RecyclerSection>().flatMap { it.list }
        // The highest priority among required, unfilled rows, or null when none remains, which
        // enables every row; for example, unfilled required rows at priorities 2 and 1 give 2.
        val blockingPriority = items.filter { it.required && !it.filledOut }.maxOfOrNull { it.requiredPriority }
        items.forEach { item ->
            val met = blockingPriority == null || item.requiredPriority >= blockingPriority
            // Only rows whose state changes are updated, so the rest stay quiet.
            if (item.requirementsMet != met) {
                item.requirementsMet = met
                item.updateShouldViewBeEnabled()
            }
        }
    }

    /** Redraws this row, if its section is showing it. */
    fun notifyItemChanged() {
        // Does nothing for a row not yet in a section or no longer in its list.
        section?.let { section ->
            val index = section.list.indexOf(this)
            if (index >= 0) section.notifyItemChanged(index)
        }
    }

    /** Shows a hidden row and hides a shown one. */
    fun toggleVisibility() {
        // A null or INVISIBLE value counts as shown and becomes GONE.
        visibility.value = if (visibility.value == View.GONE) View.VISIBLE else View.GONE
    }

    /**
     * Builds a row. Each setter returns the concrete builder ([T]), so calls chain across the
     * builder classes of the row kinds.
     */
    @Suppress("UNCHECKED_CAST")
    abstract class AbstractBuilder<T : AbstractBuilder<T>>(val customViewType: CustomViewType) {
        var tag: String = ""
        var visibility: Int = View.VISIBLE
        @ColorRes
        var backgroundColor: Int = R.color.colorItem
        var enabled: Boolean = true
        /**
         * Open so a row kind's builder can change the default, as EditableIconRI's builder does.
         */
        open var editable: Boolean = false
        var selectable: Boolean = false
        var showIfBlank: Boolean = false
        /**
         * Internal and open, so builder subclasses in this module can change the default divider.
         */
        internal open var dividerMode: DividerMode = DividerMode.NONE
        var required: Boolean = false
        var requiredPriority: Int = 0
        @StringRes
        var disabledMessage: Int = R.string.warning_complete_required
        var requestFocus: Boolean = false
        var dummy: Boolean = false
        var onClickListener: View.OnClickListener? = null
        var onLongClickListener: View.OnLongClickListener? = null
        var draggable: Draggable? = null
        var swipeable: Swipeable? = null
        open var layoutParams: LinearLayout.LayoutParams = MultiLayoutParams()

        abstract fun build(): RecyclerItem

        /**
         * The as T casts hold as long as each concrete builder passes its own class as T; chained
         * calls then keep the subclass's own setters available.
         */
        fun tag(tag: String): T = apply { this.tag = tag } as T

        fun visibility(visibility: Int): T = apply { this.visibility = visibility } as T

        fun backgroundColor(@ColorRes backgroundColor: Int): T = apply { this.backgroundColor = backgroundColor } as T

        fun enabled(enabled: Boolean): T = apply { this.enabled = enabled } as T

        fun editable(editable: Boolean): T = apply { this.editable = editable } as T

        fun selectable(selectable: Boolean): T = apply { this.selectable = selectable } as T

        fun showIfBlank(showIfBlank: Boolean): T = apply { this.showIfBlank = showIfBlank } as T

        fun divider(dividerMode: DividerMode): T = apply { this.dividerMode = dividerMode } as T

        fun required(required: Boolean): T = apply { this.required = required } as T

        fun requiredPriority(requiredPriority: Int): T = apply { this.requiredPriority = requiredPriority } as T

        fun disabledMessage(@StringRes disabledMessage: Int): T = apply { this.disabledMessage = disabledMessage } as T

        /**
         * Takes no argument, so the builder can turn focus on but never off again.
         */
        fun requestFocus(): T = apply { this.requestFocus = true } as T

        /**
         * Open; the lambda overload below also goes through this method, so an override applies to
         * both forms.
         */
        open fun onClickListener(onClickListener: View.OnClickListener): T =
            apply { this.onClickListener = onClickListener } as T

        fun onClickListener(onClick: (View) -> Unit): T = onClickListener(View.OnClickListener { onClick(it) })

        /**
         * The lambda's result becomes the consumed flag of the long click.
         */
        fun onLongClickListener(onLongClick: (View) -> Boolean): T =
            apply { this.onLongClickListener = View.OnLongClickListener { onLongClick(it) } } as T

        fun draggable(draggable: Draggable): T = apply { this.draggable = draggable } as T

        fun swipeable(swipeable: Swipeable): T = apply { this.swipeable = swipeable } as T

        fun layoutParams(layoutParams: LinearLayout.LayoutParams): T = apply { this.layoutParams = layoutParams } as T
    }
}
