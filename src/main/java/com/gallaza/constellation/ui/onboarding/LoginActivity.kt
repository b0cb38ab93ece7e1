/*
 * Creates its fragment container in code and puts LoginFragment into it on a first start; the
 * login screens then replace each other inside that container.
 */
package com.gallaza.constellation.ui.onboarding

import android.os.Bundle
import android.widget.FrameLayout
import com.gallaza.constellation.R
import com.gallaza.constellation.ui.BaseActivity

/**
 * Hosts the login screens in its fragment container: the login form, which brings up the
 * workspace form until a workspace is chosen, and the forms they open.
 */
class LoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The id lets fragment transactions find the container created in code.
        setContentView(FrameLayout(this).apply { id = R.id.fragment_container })

        // After recreation the fragment manager restores its fragments itself, so adding again
        // would stack a second login form.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, LoginFragment())
                .commit()
        }
    }
}
