// Stand-in for the Multi-Barcode-Reader library (devliving, mvbarcodereader), which no registry
// here serves and whose camera this host does not have: the scanning screen. The barcode's text is
// typed (or pasted) instead of read by a camera; "Done" returns it as a Play services vision
// Barcode (first requested format) in the "Barcode" extra with RESULT_OK, one barcode per scan
// (SINGLE_AUTO, the one mode); Back cancels.
package devliving.online.mvbarcodereader

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.google.android.gms.vision.barcode.Barcode

class BarcodeCaptureActivity : Activity() {

    private lateinit var input: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        input = EditText(this).apply {
            hint = "Barcode text"
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(input)
            addView(Button(context).apply {
                text = "Done"
                setOnClickListener { returnBarcode() }
            })
        })
    }

    private fun returnBarcode() {
        val value = input.text.toString()
        if (value.isEmpty()) return
        val barcode = Barcode().apply {
            // The format is the first one requested, not one read from a code; with none requested
            // it is Barcode.ALL_FORMATS, which a Play services detector does not report for a real
            // scan.
            format = intent.getIntArrayExtra(EXTRA_FORMATS)?.firstOrNull() ?: Barcode.ALL_FORMATS
            rawValue = value
            displayValue = value
        }
        setResult(RESULT_OK, Intent().putExtra(EXTRA_BARCODE, barcode))
        finish()
    }

    companion object {
        const val EXTRA_BARCODE = "Barcode"
        internal const val EXTRA_MODE = "devliving.online.mvbarcodereader.MODE"
        internal const val EXTRA_FORMATS = "devliving.online.mvbarcodereader.FORMATS"
    }
}
