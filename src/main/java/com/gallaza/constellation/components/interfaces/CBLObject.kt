/*
 * Combines an id, map encoding and MetaModel into one type.
 */
package com.gallaza.constellation.components.interfaces

interface CBLObject : Identifiable, JSONEncodable, MetaModel
