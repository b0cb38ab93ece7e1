package com.gallaza.constellation.ui.other.biometrics

/**
 * An encrypted secret with the initialization vector its decryption needs.
 */
class CiphertextWrapper(val cipherText: ByteArray, val initializationVector: ByteArray)
