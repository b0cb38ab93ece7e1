// Stand-in for the LandscapeVideoCamera library (JeroenMols), which no registry here serves and
// whose camera this host does not have: the capture screen. "Done" creates the output file (empty:
// nothing was filmed) at the path in EXTRA_OUTPUT_FILENAME, or in the app's cache when none is
// given, and returns RESULT_OK with that path in EXTRA_OUTPUT_FILENAME; Back cancels.
package com.jmolsmobile.landscapevideocapture

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import java.io.File

class VideoCaptureActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = "No camera on this device" })
            addView(Button(context).apply {
                text = "Done"
                setOnClickListener { finishCapture() }
            })
        })
    }

    /**
     * Any capture configuration extra is ignored and no error result is ever set; a file that
     * cannot be created throws IOException out of the click.
     */
    private fun finishCapture() {
        val file = intent.getStringExtra(EXTRA_OUTPUT_FILENAME)?.let { File(it) }
            ?: File(cacheDir, "video_${System.currentTimeMillis()}.mp4")
        file.parentFile?.mkdirs()
        file.createNewFile()
        setResult(RESULT_OK, Intent().putExtra(EXTRA_OUTPUT_FILENAME, file.absolutePath))
        finish()
    }

    companion object {
        const val EXTRA_OUTPUT_FILENAME = "com.jmolsmobile.extraoutputfilename"
    }
}
