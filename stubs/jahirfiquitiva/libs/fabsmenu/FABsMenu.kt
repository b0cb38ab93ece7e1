// Replacement for the FABsMenu library (jahirfiquitiva), which no registry here serves: a
// floating-action-button menu. The TitleFABs declared inside it in a layout are stacked above a
// menu button that it adds itself; tapping that button shows or hides them. It starts collapsed.
package jahirfiquitiva.libs.fabsmenu

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton

open class FABsMenu @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val menuButton: FloatingActionButton = FloatingActionButton(context).apply {
        setImageResource(android.R.drawable.ic_input_add)
        setOnClickListener { toggle() }
    }

    var isExpanded = false
        private set

    init {
        orientation = VERTICAL
        gravity = Gravity.END or Gravity.BOTTOM
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        addView(menuButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        collapseImmediately()
    }

    private val menuItems: List<View>
        get() = (0 until childCount).map { getChildAt(it) }.filter { it !== menuButton }

    fun expand() {
        isExpanded = true
        // The buttons appear at once here, while the library animates them in; only the menu
        // button's turn is animated.
        menuItems.forEach { it.visibility = View.VISIBLE }
        menuButton.animate().rotation(45f)
    }

    /** Hides the menu's buttons; the menu button turns back. */
    fun collapse() {
        isExpanded = false
        menuItems.forEach { it.visibility = View.GONE }
        menuButton.animate().rotation(0f)
    }

    /** Like [collapse], without the menu button's animation. */
    fun collapseImmediately() {
        isExpanded = false
        menuItems.forEach { it.visibility = View.GONE }
        menuButton.animate().cancel()
        menuButton.rotation = 0f
    }

    fun toggle() = if (isExpanded) collapse() else expand()
}
