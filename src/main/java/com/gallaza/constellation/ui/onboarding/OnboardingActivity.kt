/*
 * Creates its fragment container in code and, on a first start, puts in InitialSetupFragment with
 * this activity's extras as its arguments.
 */
package com.gallaza.constellation.ui.onboarding

import android.os.Bundle
import android.widget.FrameLayout
import com.gallaza.constellation.R
import com.gallaza.constellation.ui.BaseActivity

/**
 * Hosts the initial setup after a login; its extras (whether the user changed) become the
 * setup screen's arguments.
 */
class OnboardingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The container needs this id so that the transaction below can target it.
        setContentView(FrameLayout(this).apply { id = R.id.fragment_container })

        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, InitialSetupFragment().apply { arguments = intent.extras })
                .commit()
        }
    }
}
