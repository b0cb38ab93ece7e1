/*
 * Gives a row's image as raw bytes, which may be null.
 */
package com.gallaza.constellation.components.recyclerview.interfaces

/**
 * A row that shows an image from its bytes.
 */
interface ImageItem {

    val data: ByteArray?

}
