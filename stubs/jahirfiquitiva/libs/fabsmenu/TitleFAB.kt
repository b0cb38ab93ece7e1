// Replacement for the FABsMenu library (jahirfiquitiva), which no registry here serves: one button
// of a FABsMenu, a Material FloatingActionButton whose title is its content description
// (android:contentDescription in a layout).
package jahirfiquitiva.libs.fabsmenu

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.floatingactionbutton.FloatingActionButton

open class TitleFAB @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.floatingActionButtonStyle
) : FloatingActionButton(context, attrs, defStyleAttr) {

    /**
     * Only the content description here; the library also shows a title label.
     */
    var title: CharSequence?
        get() = contentDescription
        set(value) {
            contentDescription = value
        }
}
