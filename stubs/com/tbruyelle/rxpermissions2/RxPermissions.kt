// Replacement for the RxPermissions library (tbruyelle), which no registry here serves: asks the
// activity for runtime permissions and emits the answers. Permissions already granted are answered
// at once; the others are asked through a headless fragment that receives the activity's
// permission result. Each subscription asks again.
@file:Suppress("DEPRECATION")

package com.tbruyelle.rxpermissions2

import android.app.Activity
import android.app.Fragment
import android.content.pm.PackageManager
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

class RxPermissions(private val activity: Activity) {

    /** Emits true when every one of the permissions is granted, false otherwise. */
    fun request(vararg permissions: String): Observable<Boolean> =
        requestEach(*permissions).toList().map { answers -> answers.all { it.granted } }.toObservable()

    /** Emits one [Permission] per requested permission, in the order given, then completes. */
    fun requestEach(vararg permissions: String): Observable<Permission> = Observable.defer {
        // No API-level check and no policy check are made, and an empty list asks nothing (request
        // then gives true). RxPermissions instead grants everything below Android 6.0 without
        // asking, reports a policy-revoked permission as denied, and throws
        // IllegalArgumentException when given no permission.
        val missing = permissions.filter {
            activity.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            Observable.fromIterable(permissions.map { Permission(it, true) })
        } else {
            // Those not asked for were already granted; an interrupted request answers none.
            requestFragment().request(missing.toTypedArray()).flatMapObservable { answers ->
                Observable.fromIterable(permissions.map { name -> answers[name] ?: Permission(name, name !in missing) })
            }
        }
    }

    private fun requestFragment(): RequestFragment {
        val manager = activity.fragmentManager
        (manager.findFragmentByTag(TAG) as? RequestFragment)?.let { return it }
        val fragment = RequestFragment()
        manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
        manager.executePendingTransactions()
        return fragment
    }

    /** Headless fragment: the activity hands it the result of the permission dialog. */
    class RequestFragment : Fragment() {
        private val pending = HashMap<Int, PublishSubject<Map<String, Permission>>>()
        private var nextRequestCode = 1

        fun request(permissions: Array<String>): Single<Map<String, Permission>> {
            val subject = PublishSubject.create<Map<String, Permission>>()
            val requestCode = nextRequestCode++
            pending[requestCode] = subject
            return subject.firstOrError().doOnSubscribe { requestPermissions(permissions, requestCode) }
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            val subject = pending.remove(requestCode) ?: return
            val answers = permissions.mapIndexed { i, name ->
                val granted = grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED
                name to Permission(name, granted, !granted && shouldShowRequestPermissionRationale(name))
            }.toMap()
            subject.onNext(answers)
            subject.onComplete()
        }
    }

    companion object {
        private const val TAG = "RxPermissions"
    }
}
