// Stand-in for the Multi-Barcode-Reader library (devliving, mvbarcodereader), which no registry
// here serves and whose camera this host does not have: the scanner's settings and the intent that
// opens its screen (BarcodeCaptureActivity).
package devliving.online.mvbarcodereader

import android.content.Context
import android.content.Intent

class MVBarcodeScanner private constructor(
    private val mode: ScanningMode,
    private val formats: IntArray
) {
    /**
     * Only SINGLE_AUTO exists here; the library also offers SINGLE_MANUAL and MULTIPLE.
     */
    enum class ScanningMode { SINGLE_AUTO }

    fun getLaunchIntent(context: Context?): Intent = Intent(context, BarcodeCaptureActivity::class.java)
        .putExtra(BarcodeCaptureActivity.EXTRA_MODE, mode.name)
        .putExtra(BarcodeCaptureActivity.EXTRA_FORMATS, formats)

    class Builder {
        private var mode = ScanningMode.SINGLE_AUTO
        private var formats = IntArray(0)

        fun setScanningMode(mode: ScanningMode) = apply { this.mode = mode }

        /** Barcode formats to look for (com.google.android.gms.vision.barcode.Barcode constants). */
        fun setFormats(vararg formats: Int) = apply { this.formats = formats }

        fun build() = MVBarcodeScanner(mode, formats)
    }
}
