package com.gallaza.constellation.components.ui

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputLayout

/**
 * The text input layout of the list's edit rows, around [MyTextInputEditText],
 * [MyAutoCompleteTextView] or [MyMultiAutoCompleteTextView]; the rows' data binding sets its
 * label, error and character counter.
 */
class MyTextInputLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.textInputStyle
) : TextInputLayout(context, attrs, defStyleAttr)
