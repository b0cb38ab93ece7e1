// Stand-in for Firebase Performance Monitoring (firebase-perf, not served here): marks a function
// or property to be traced. The Firebase build plugin that would add the trace is not used, so the
// annotation has no effect.
package com.google.firebase.perf.metrics

@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.RUNTIME)
annotation class AddTrace(val name: String)
