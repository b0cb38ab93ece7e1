/*
 * Shows a long Snackbar hint when a view is tapped. The hint depends on a shared, mutable
 * direction reference that is read at click time, not when the listener is built.
 */
package com.gallaza.constellation.factories

import android.view.View

import com.google.android.material.snackbar.Snackbar
import com.gallaza.constellation.R
import com.gallaza.constellation.ui.other.links.models.Link

import kotlin.jvm.internal.Ref

internal class LinkedObjectsHintClickListener(
    private val direction: Ref.ObjectRef<Link.Direction?>
) : View.OnClickListener {
    override fun onClick(view: View) {
        // A null direction and From both fall through to the "from" hint.
        if (direction.element == Link.Direction.To)
            Snackbar.make(view, R.string.linked_objects_hint_to, Snackbar.LENGTH_LONG).show()
        else
            Snackbar.make(view, R.string.linked_objects_hint_from, Snackbar.LENGTH_LONG).show()
    }
}
