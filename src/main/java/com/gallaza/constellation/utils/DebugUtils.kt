package com.gallaza.constellation.utils

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import kotlin.reflect.KClass

/**
 * Returns a standard ClassCastException message
 */
fun ClassCastError(c1: KClass<*>, c2: java.lang.Class<*>): String {
  // Only simple names are used, so two classes with the same name in different packages give an
  // ambiguous message.
  return "${c1.simpleName} is not an instance of ${c2.simpleName}"
}

/**
 * Returns a standard ClassCastException message
 */
fun ClassCastError(o1: Any, c2: java.lang.Class<*>): String {
  return ClassCastError(o1::class, c2)
}

/**
 *  This method just prints the fragment manager's back stack
 */
@Suppress("unused")
fun PrintBackStack(activity: AppCompatActivity) {
  val manager = activity.supportFragmentManager
  val backStackCount = manager.backStackEntryCount

  val sb = StringBuilder()
  sb.append("BackStack: ")
  // When the back stack is empty the range is 0..-1, so the loop runs zero times and only the
  // "BackStack: " prefix is logged.
  for (i in 0..(backStackCount - 1)) {
    val bse = manager.getBackStackEntryAt(i)
    sb.append("$i: mnObjectID:${bse.id} title:${bse.breadCrumbTitle}")
    // The separator is skipped after the last entry so the chain does not end in an arrow.
    if (i != backStackCount - 1) sb.append(" -> ")
  }
  Log.v("PrintBackStack", "$sb")
}
