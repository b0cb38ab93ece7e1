/*
 * Declares the steps around a biometric prompt: a cipher is first initialised for a named key,
 * then unlocked by the prompt, then used by encryptData or decryptData. The wrapper it yields is
 * kept in, or read from, shared preferences.
 */
package com.gallaza.constellation.ui.other.biometrics

import android.content.Context
import javax.crypto.Cipher

/**
 * Encrypts a secret with a key that only a biometric authentication unlocks, and keeps the result
 * in private shared preferences.
 */
interface CryptographyManager {

    /** A cipher ready to encrypt with the key of that name, created if it doesn't exist yet. */
    fun getInitializedCipherForEncryption(keyName: String): Cipher

    /** A cipher ready to decrypt, with the initialization vector saved at encryption. */
    fun getInitializedCipherForDecryption(keyName: String, initializationVector: ByteArray): Cipher

    /** Encrypts the text with a cipher the biometric prompt has unlocked. */
    fun encryptData(plaintext: String, cipher: Cipher): CiphertextWrapper

    /** Decrypts the text with a cipher the biometric prompt has unlocked. */
    fun decryptData(ciphertext: ByteArray, cipher: Cipher): String

    /**
     * Writes the wrapper under prefKey in the preferences file filename, opened with mode.
     */
    fun setCipherTextToSharedPrefs(
        ciphertextWrapper: CiphertextWrapper,
        context: Context,
        filename: String,
        mode: Int,
        prefKey: String
    )

    /** Null when nothing is stored under that key. */
    fun getCipherTextFromSharedPrefs(
        context: Context,
        filename: String,
        mode: Int,
        prefKey: String
    ): CiphertextWrapper?
}

/**
 * Each call returns a new CryptographyManagerImpl; the keys themselves stay in the keystore.
 */
fun cryptographyManager(): CryptographyManager = CryptographyManagerImpl()
