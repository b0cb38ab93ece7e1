// Stand-in for the AndroidAudioRecorder library (adrielcafe), which no registry here serves and
// whose microphone this host does not have: the recording screen. "Done" writes a WAV file with no
// samples at the path given in EXTRA_FILE_PATH (16-bit mono, 44.1 kHz) and returns RESULT_OK;
// Back cancels.
package cafe.adriel.androidaudiorecorder

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

class AudioRecorderActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = "No microphone on this device" })
            addView(Button(context).apply {
                text = "Done"
                setOnClickListener { finishRecording() }
            })
        })
    }

    /**
     * The library's screen records from the microphone before it saves; this one records nothing,
     * reads no extra but EXTRA_FILE_PATH, and always writes a bare 44-byte WAV header, 16-bit mono
     * at 44.1 kHz.
     */
    private fun finishRecording() {
        intent.getStringExtra(EXTRA_FILE_PATH)?.let { path ->
            File(path).apply { parentFile?.mkdirs() }.writeBytes(emptyWav())
        }
        setResult(RESULT_OK)
        finish()
    }

    /** A RIFF/WAVE header whose data chunk is empty. */
    private fun emptyWav(): ByteArray = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).apply {
        put("RIFF".toByteArray()); putInt(36); put("WAVE".toByteArray())
        put("fmt ".toByteArray()); putInt(16); putShort(1); putShort(CHANNELS)
        putInt(SAMPLE_RATE); putInt(SAMPLE_RATE * CHANNELS * 2); putShort((CHANNELS * 2).toShort()); putShort(16)
        put("data".toByteArray()); putInt(0)
    }.array()

    companion object {
        /** Where the recording is written. */
        const val EXTRA_FILE_PATH = "filePath"
        private const val SAMPLE_RATE = 44100
        private const val CHANNELS: Short = 1
    }
}
