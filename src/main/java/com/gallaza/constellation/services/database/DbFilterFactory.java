/*
 * A final class that declares no fields, constructors or methods.
 */
package com.gallaza.constellation.services.database;

public final class DbFilterFactory {

}
