/*
 * Generic contract whose recycle method returns a value of type T.
 */
package com.gallaza.constellation.components.interfaces;

public interface Recyclable<T> {

    T recycle();
}
