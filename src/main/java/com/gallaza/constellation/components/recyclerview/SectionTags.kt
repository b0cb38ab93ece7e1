/*
 * Defines the string tags that label the sections of a sectioned list, one constant for each kind
 * of section.
 */
package com.gallaza.constellation.components.recyclerview

object SectionTags {
    const val MAIN_PHOTO = "main_photo"
    const val LINKED_OBJECTS = "linked_objects"
    const val ANNOTATIONS = "annotations"
    const val DOCUMENTS = "documents"
    const val LOCATION = "location"
    const val HAZMAT_ITEMS = "hazmat_items"
}
