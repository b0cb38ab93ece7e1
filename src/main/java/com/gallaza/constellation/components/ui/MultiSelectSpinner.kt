/*
 * A spinner that opens a multi-choice dialog instead of a dropdown, and shows the chosen labels
 * joined by ", " as its single adapter row. The items, selection and selectionAtStart arrays run
 * in parallel, and setItems sizes them, so it must be called before any selection call or click.
 * The dialog works directly on the live selection array, and each check updates it through onClick
 * and refreshes the shown text. Submit copies selection into selectionAtStart and then notifies
 * the listener. Cancel or dismissal restores that snapshot and the text captured when the dialog
 * opened.
 */
package com.gallaza.constellation.components.ui

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.widget.ArrayAdapter
import android.widget.SpinnerAdapter
import androidx.appcompat.widget.AppCompatSpinner
import java.util.ArrayList
import java.util.LinkedList

/**
 * MultiSelectSpinner
 *
 * Control for selecting a variable number of items from a set.
 */
class MultiSelectSpinner : AppCompatSpinner, DialogInterface.OnMultiChoiceClickListener {

    /**
     * Labels in display order; index i here matches index i of selection and selectionAtStart.
     */
    private var items: Array<String> = emptyArray()
    /**
     * The only adapter attached; it holds one row with the joined text of the selected labels.
     */
    private var simpleAdapter: ArrayAdapter<String> = ArrayAdapter(context, android.R.layout.simple_list_item_1)

    /**
     * Live checked state, shared with the open dialog, which writes to it through onClick.
     */
    private var selection: BooleanArray = booleanArrayOf()
    private var listener: OnMultipleItemsSelectedListener? = null
    /**
     * Last committed state: written on Submit and by the setSelection overloads, and copied back
     * into selection on cancel.
     */
    private var selectionAtStart = booleanArrayOf()
    /**
     * Shown text as it was when the dialog opened, put back on cancel.
     */
    private var itemsAtStart: String? = null

    var title: String? = null
    var titleResId: Int? = null
    var positiveResId: Int? = null
    var negativeResId: Int? = null

    /**
     * foundOne puts the separator only between entries. For example, items ["A","B","C"] with
     * selection [true,false,true] give "A, C", and no selection gives an empty string.
     */
    private fun buildSelectedItemString(): String {
        var foundOne = false
        val sb = StringBuilder()
        for (i in items.indices) {
            if (selection[i]) {
                if (foundOne) {
                    sb.append(", ")
                }
                foundOne = true
                sb.append(items[i])
            }
        }
        return sb.toString()
    }

    fun getSelectedIndices(): List<Int> {
        val selectedIndices = LinkedList<Int>()
        for (i in items.indices) {
            if (selection[i]) {
                selectedIndices.add(i)
            }
        }
        return selectedIndices
    }

    fun getSelectedItemsAsString(): String {
        var foundOne = false
        val sb = StringBuilder()
        for (i in items.indices) {
            if (selection[i]) {
                if (foundOne) {
                    sb.append(", ")
                }
                foundOne = true
                sb.append(items[i])
            }
        }
        return sb.toString()
    }

    /**
     * Indices are collected first and then mapped to labels, so the result keeps item order.
     */
    fun getSelectedStrings(): List<String> {
        val selectedIndices = ArrayList<Int>()

        for (i in items.indices) {
            if (selection[i]) {
                selectedIndices.add(i)
            }
        }

        val selectedStrings = LinkedList<String>()
        for (idx in selectedIndices) {
            selectedStrings.add(items[idx])
        }

        return selectedStrings
    }

    /**
     * which is the clicked row, in the same order as items, because the dialog is built from the
     * items array.
     */
    override fun onClick(dialog: DialogInterface, which: Int, isChecked: Boolean) {
        if (which < selection.size) {
            selection[which] = isChecked

            simpleAdapter.clear()
            simpleAdapter.add(buildSelectedItemString())
        } else {
            throw IllegalArgumentException("Argument 'which' is out of bounds.")
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun performClick(): Boolean {
        val builder = AlertDialog.Builder(context)
        // Falls back to the plain title string when no resource id is set.
        if (titleResId == null || builder.setTitle(titleResId!!) == null) {
            if (title != null) {
                builder.setTitle(title!!)
            }
        }

        builder.setMultiChoiceItems(items, selection, this)

        // Captured before the dialog shows, so cancelling can restore the text as it was.
        itemsAtStart = getSelectedItemsAsString()
        // Commits the snapshot first, then calls selectedIndices and then selectedStrings, each
        // only when a listener is set.
        val positiveClickListener = { _: DialogInterface, _: Int ->
            // copy selection state to "at start" so we can keep it if they cancel on the next prompt
            System.arraycopy(selection, 0, selectionAtStart, 0, selection.size)

            if (listener != null) {
                listener!!.selectedIndices(getSelectedIndices())
            }
            if (listener != null) {
                listener!!.selectedStrings(getSelectedStrings())
            }
        }

        // Uses the literal "Submit" label when no resource id is set.
        if (positiveResId == null || builder.setPositiveButton(positiveResId!!, positiveClickListener) == null) {
            builder.setPositiveButton("Submit", positiveClickListener)
        }

        val negativeClickListener = { _: DialogInterface, _: Int ->
            // clear displayed item
            simpleAdapter.clear()
            // set text in display to original value
            simpleAdapter.add(itemsAtStart)
            // restore selections to prior state
            System.arraycopy(selectionAtStart, 0, selection, 0, selectionAtStart.size)
        }

        if (negativeResId == null || builder.setNegativeButton(negativeResId!!, negativeClickListener) == null) {
            builder.setNegativeButton("Cancel", negativeClickListener)
        }

        // Back press and outside touch go through the same restore as the Cancel button.
        builder.setOnCancelListener { negativeClickListener(it, DialogInterface.BUTTON_NEGATIVE) }
        builder.show()
        // Reporting the click as handled means the normal dropdown never opens.
        return true
    }

    override fun setAdapter(adapter: SpinnerAdapter) {
        // Blocks replacing the single-row display adapter; the constructors attach it through
        // super.setAdapter instead.
        throw RuntimeException("setAdapter is not supported by MultiSelectSpinner.")
    }

    fun setItems(items: List<String>) {
        setItems(items.toTypedArray())
    }

    /**
     * Needs at least one item, because items[0] is read. Both arrays are recreated, and the first
     * item is preselected and committed; for example, ["Red","Green"] gives selection [true,false]
     * and the text "Red".
     */
    fun setItems(items: Array<String>) {
        this.items = items
        selection = BooleanArray(this.items.size)
        selectionAtStart = BooleanArray(this.items.size)

        simpleAdapter.clear()
        simpleAdapter.add(this.items[0])

        selection.fill(false)
        selection[0] = true
        selectionAtStart[0] = true
    }

    fun setListener(listener: OnMultipleItemsSelectedListener) {
        this.listener = listener
    }

    /**
     * Replaces the whole selection with one index and commits it to the snapshot.
     */
    override fun setSelection(index: Int) {
        selection.forEachIndexed { idx, _ ->
            selection[idx] = false
            selectionAtStart[idx] = false
        }

        if (index < 0 || index >= selection.size) {
            throw IllegalArgumentException("Index $index is out of bounds.")
        } else {
            selection[index] = true
            selectionAtStart[index] = true

            simpleAdapter.clear()
            simpleAdapter.add(buildSelectedItemString())
        }
    }

    /**
     * Listed indices are committed as well; a duplicate index just sets the same flag again.
     */
    fun setSelection(selectedIndices: IntArray) {
        selection.forEachIndexed { idx, _ ->
            selection[idx] = false
            selectionAtStart[idx] = false
        }

        for (idx in selectedIndices) {
            if (idx < 0 || idx >= selection.size) {
                throw IllegalArgumentException("Index $idx is out of bounds.")
            } else {
                selection[idx] = true
                selectionAtStart[idx] = true
            }
        }

        simpleAdapter.clear()
        simpleAdapter.add(buildSelectedItemString())
    }

    fun setSelection(selection: List<String>) {
        setSelection(selection.toTypedArray())
    }

    /**
     * Matches labels by equality. Names not found in items are ignored, and every item equal to a
     * name is selected.
     */
    fun setSelection(selectedItems: Array<String>) {
        selection.forEachIndexed { idx, _ ->
            selection[idx] = false
            selectionAtStart[idx] = false
        }

        for (selItem in selectedItems) {
            items.forEachIndexed { idx, item ->
                if (item == selItem) {
                    selection[idx] = true
                    selectionAtStart[idx] = true
                }
            }
        }

        simpleAdapter.clear()
        simpleAdapter.add(buildSelectedItemString())
    }

    /**
     * Attached here because this class's own setAdapter override throws.
     */
    constructor(context: Context) : super(context) {
        super.setAdapter(simpleAdapter)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        super.setAdapter(simpleAdapter)
    }

    /**
     * Called after Submit, first with the selected indices and then with their labels, both in
     * item order.
     */
    interface OnMultipleItemsSelectedListener {
        fun selectedIndices(indices: List<Int>)
        fun selectedStrings(strings: List<String>)
    }
}
