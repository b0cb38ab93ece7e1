/*
 * Declares an empty public class in this package with no members.
 */
package com.gallaza.constellation;

public class DataBindingInfo {
}
