/*
 * Tests biometric sign-in on the JVM. A security Provider named AndroidKeyStore keeps AES keys in
 * a map, so key generation and lookup by alias work without a device. Robolectric's biometric
 * manager is told that the device can authenticate. The test logs in with a password and accepts
 * the biometric offer; authenticate() then completes the prompt with a success result built around
 * the prompt's own crypto object. A later launch logs in through the biometrics button using what
 * was stored. The provider is added by the test and removed after each test, but its map lives in
 * the singleton for the whole run.
 */
package com.gallaza.constellation.ui.onboarding

import android.hardware.biometrics.BiometricManager
import android.security.keystore.KeyGenParameterSpec
import android.view.View
import androidx.biometric.BiometricPrompt
import androidx.biometric.BiometricViewModel
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.gallaza.constellation.AppTest
import com.gallaza.constellation.R
import com.gallaza.constellation.ui.MainActivity
import com.gallaza.constellation.utils.PreferenceUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/** Biometric sign-in: offered after a password login, then used to log in again. */
class BiometricsTest : AppTest() {

    /** The device part: its key store keeps the AES key that the biometric prompt unlocks. */
    private object DeviceKeyStore : Provider("AndroidKeyStore", "1.0", "Android key store of the test device") {
        /**
         * Provider is Serializable, so this keeps deserialization returning the same singleton.
         */
        private fun readResolve(): Any = DeviceKeyStore
        /**
         * The generator and the store both use this map, so a key generated under an alias is what
         * the key store returns for that alias; it is never cleared.
         */
        val stored = HashMap<String, Key>()

        init {
            // Registers the AndroidKeyStore key store type and the AES key generator; each request
            // through this provider gets a new engine instance, and all of those instances share
            // stored.
            putService(object : Service(this, "KeyStore", "AndroidKeyStore", "KeyStore", null, null) {
                override fun newInstance(constructorParameter: Any?): Any = Store()
            })
            putService(object : Service(this, "KeyGenerator", "AES", "KeyGenerator", null, null) {
                override fun newInstance(constructorParameter: Any?): Any = Generator()
            })
        }

        /**
         * Takes the alias from the KeyGenParameterSpec passed to init, whose cast throws for any
         * other spec type. It then makes a random 32-byte AES key and stores it under that alias,
         * replacing any key already there. The other init forms leave the alias as it was.
         */
        class Generator : KeyGeneratorSpi() {
            private var alias = ""
            override fun engineInit(random: SecureRandom?) = Unit
            override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) { alias = (params as KeyGenParameterSpec).keystoreAlias }
            override fun engineInit(keysize: Int, random: SecureRandom?) = Unit
            override fun engineGenerateKey(): SecretKey =
                SecretKeySpec(ByteArray(32).also { SecureRandom().nextBytes(it) }, "AES").also { stored[alias] = it }
        }

        /**
         * Holds key entries only: lookups read stored, setKeyEntry with a Key object writes to it,
         * and certificates always come back absent. Load and store do nothing and passwords are
         * ignored, so the entries exist only in memory.
         */
        class Store : KeyStoreSpi() {
            override fun engineGetKey(alias: String, password: CharArray?): Key? = stored[alias]
            override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
            override fun engineContainsAlias(alias: String) = alias in stored
            override fun engineAliases() = Collections.enumeration(stored.keys)
            override fun engineSize() = stored.size
            override fun engineIsKeyEntry(alias: String) = alias in stored
            override fun engineIsCertificateEntry(alias: String) = false
            override fun engineDeleteEntry(alias: String) { stored.remove(alias) }
            override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
            override fun engineGetCertificate(alias: String): Certificate? = null
            override fun engineGetCreationDate(alias: String): Date? = null
            override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) { stored[alias] = key }
            override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
            override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
            override fun engineGetCertificateAlias(cert: Certificate): String? = null
            override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        }
    }

    /**
     * Unregisters the provider by name after each test, so later tests do not resolve
     * AndroidKeyStore to it.
     */
    @After
    fun removeKeyStore() = Security.removeProvider(DeviceKeyStore.name)

    /** The user touches the sensor: the prompt's callback gets the unlocked cipher. */
    private fun authenticate() {
        // Gets the activity's BiometricViewModel and calls its non-public getters through
        // reflection. The success result wraps the same crypto object that the app gave the
        // prompt, so the app goes on with the cipher it prepared, as after a real sensor touch.
        // follow then lets the navigation that follows finish.
        val model = ViewModelProvider(activity as FragmentActivity).get(BiometricViewModel::class.java)
        fun get(name: String) = BiometricViewModel::class.java.getDeclaredMethod(name).apply { isAccessible = true }.invoke(model)
        // AuthenticationResult's constructor is not public, so reflection builds it with the
        // crypto object and the biometric result type.
        val result = BiometricPrompt.AuthenticationResult::class.java
            .getDeclaredConstructor(BiometricPrompt.CryptoObject::class.java, Int::class.javaPrimitiveType)
            .apply { isAccessible = true }
            .newInstance(get("getCryptoObject"), BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC)
        (get("getClientCallback") as BiometricPrompt.AuthenticationCallback).onAuthenticationSucceeded(result)
        follow()
    }

    @Test
    fun enableAfterLoginThenSignInWithIt() {
        Security.addProvider(DeviceKeyStore)
        // Robolectric's shadow reports that biometric authentication is available, which is why
        // the biometric offer appears after the password login.
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        launch()
        chooseWorkspace()
        enterCredentials()
        assertTrue(app.getString(R.string.biometrics_title) in texts())
        clickText("Yes")
        // Completing the prompt leaves a stored ciphertext_wrapper entry in biometric_prefs and
        // sets the biometrics preference, and the app goes on to onboarding.
        authenticate()
        assertTrue(activity is OnboardingActivity)
        assertTrue(PreferenceUtils.getBiometricsEnabled(app))
        assertTrue(app.getSharedPreferences("biometric_prefs", 0).getString("ciphertext_wrapper", null) != null)
        click(R.id.button_continue)
        clickText(app.getString(R.string.action_done))

        // Next time: the stored password, unlocked by the prompt, logs in
        PreferenceUtils.setIsLoggedOut(app, true)
        launch()
        assertTrue(activity is LoginActivity)
        // The relaunched login screen must show the biometrics button; tapping it and completing
        // the prompt again reaches MainActivity without typing a password.
        assertEquals(View.VISIBLE, view<View>(R.id.biometrics_button).visibility)
        click(R.id.biometrics_button)
        authenticate()
        assertTrue(activity is MainActivity)
    }
}
