/*
 * Moves the question screen's arguments between a Bundle and typed fields: toBundle writes them
 * and fromBundle reads them back under the same keys. fromBundle throws IllegalArgumentException
 * for any missing key, so all five must be present, title included. Only id is also rejected when
 * its value is null.
 */
package com.gallaza.constellation.ui.apps.assessments.fragments

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of the AssessmentQuestionFragment destination (nav_graph.xml), read with navArgs() or fromBundle.
 */
data class AssessmentQuestionFragmentArgs(
  val id: String,
  val sectionIndex: Int,
  val subsectionIndex: Int,
  val questionIndex: Int,
  val title: String?
) : NavArgs {
  /**
   * A null title is still stored, so a bundle made here always passes fromBundle's key checks.
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("id", this.id)
    result.putInt("sectionIndex", this.sectionIndex)
    result.putInt("subsectionIndex", this.subsectionIndex)
    result.putInt("questionIndex", this.questionIndex)
    result.putString("title", this.title)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): AssessmentQuestionFragmentArgs {
      // Set before the first read so the bundle unparcels its values with this class's loader.
      bundle.setClassLoader(AssessmentQuestionFragmentArgs::class.java.classLoader)
      val __id : String?
      if (bundle.containsKey("id")) {
        __id = bundle.getString("id")
        if (__id == null) {
          throw IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
      }
      // The key is checked first because getInt gives 0 for a missing key, which would pass for a
      // valid index.
      val __sectionIndex : Int
      if (bundle.containsKey("sectionIndex")) {
        __sectionIndex = bundle.getInt("sectionIndex")
      } else {
        throw IllegalArgumentException("Required argument \"sectionIndex\" is missing and does not have an android:defaultValue")
      }
      val __subsectionIndex : Int
      if (bundle.containsKey("subsectionIndex")) {
        __subsectionIndex = bundle.getInt("subsectionIndex")
      } else {
        throw IllegalArgumentException("Required argument \"subsectionIndex\" is missing and does not have an android:defaultValue")
      }
      val __questionIndex : Int
      if (bundle.containsKey("questionIndex")) {
        __questionIndex = bundle.getInt("questionIndex")
      } else {
        throw IllegalArgumentException("Required argument \"questionIndex\" is missing and does not have an android:defaultValue")
      }
      // title may be null, but its key must still exist.
      val __title : String?
      if (bundle.containsKey("title")) {
        __title = bundle.getString("title")
      } else {
        throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
      }
      return AssessmentQuestionFragmentArgs(__id, __sectionIndex, __subsectionIndex, __questionIndex, __title)
    }
  }
}
