/*
 * Four constants naming where requested data may come from; they carry no behavior here.
 */
package com.gallaza.constellation.services.data;

public enum DataChannel {

    NetworkOnly,
    DatabaseOnly,
    NetworkThenDB,
    NetworkForceThenDB

}
