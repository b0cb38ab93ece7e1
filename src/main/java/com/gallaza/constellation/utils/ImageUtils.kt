/*
 * Creates uniquely named media files in the app's external storage folders, and reads or writes
 * whole text files in app-private storage.
 */
package com.gallaza.constellation.utils

import android.app.Application
import android.content.Context
import android.os.Environment
import android.util.Log
import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Audio files go in the music folder as RECORDING_<timestamp>_<random>.wav.
 */
@Throws(IOException::class)
fun createAudioFile(application: Application): File {
  // Create an audio file name
  val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
  // The timestamp has one-second resolution, so two calls in the same second share this prefix.
  val fileName = "RECORDING_${timeStamp}_"
  // If this returns null, createTempFile falls back to the system's default temp directory.
  val storageDir = application.getExternalFilesDir(Environment.DIRECTORY_MUSIC)
  // createTempFile inserts random characters between prefix and suffix, which keeps same-second
  // names apart, and it creates the empty file on disk.
  return File.createTempFile(
      fileName, /* prefix */
      ".wav", /* suffix */
      storageDir      /* directory */
  )
}

/**
 * Create a file to save an image to
 */
@Throws(IOException::class)
fun createImageFile(application: Application): File {
  // Create an image file name
  val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
  val fileName = "JPEG_${timeStamp}_"
  val storageDir = application.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
  return File.createTempFile(
      fileName, /* prefix */
      ".jpg", /* suffix */
      storageDir      /* directory */
  )
}

/**
 * Create a file to save an Video to
 */
@Throws(IOException::class)
fun createVideoFile(application: Application): File {
  // Create an Video file name
  val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
  val fileName = "VIDEO_${timeStamp}_"
  val storageDir = application.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
  return File.createTempFile(
      fileName, /* prefix */
      ".mp4", /* suffix */
      storageDir      /* directory */
  )
}

/**
 * Returns the file's text, or an empty string if the file is missing or can't be read, so callers
 * can't tell an empty file from a failure.
 */
internal fun readFromFile(context: Context, fileName: String): String {
  try {
    val inputStream = context.openFileInput(fileName)
    if (inputStream != null) {
      val inputStreamReader = InputStreamReader(inputStream)
      val bufferedReader = BufferedReader(inputStreamReader)
      var receiveString: String?
      val stringBuilder = StringBuilder()
      receiveString = bufferedReader.readLine()
      while (receiveString != null) {
        // readLine strips line endings, so the lines are joined with no separators between them.
        stringBuilder.append(receiveString)
        receiveString = bufferedReader.readLine()
      }

      inputStream.close()
      return stringBuilder.toString()
    }
  } catch (e: FileNotFoundException) {
    Log.e("activity", "File not found: $e")
  } catch (e: IOException) {
    Log.e("activity", "Can not read file: " + e.toString())
  }

  return ""
}

/**
 * MODE_PRIVATE replaces any existing content, and a failed write is only logged, never thrown.
 */
internal fun writeToFile(data: String, fileName: String, context: Context) {
  try {
    val outputStreamWriter = OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_PRIVATE))
    outputStreamWriter.write(data)
    outputStreamWriter.close()
  } catch (e: IOException) {
    Log.e("Exception", "File write failed: $e")
  }

}
