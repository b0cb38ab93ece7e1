/*
 * Parses and lists the stored visibility values. from matches names exactly and is case-sensitive,
 * so "User" gives null where valueOf would throw; list keeps the declaration order user, group,
 * tenant.
 */
package com.gallaza.constellation.components.enumerations

/**
 * Who a record is shown to. The constants are lower case because their names are the raw values
 * stored in the record (see DisplayHint), so valueOf and from parse those values directly.
 */
enum class Visibility {
    user,
    group,
    tenant;

    companion object {
        /**
         * The constant whose name is exactly value, or null for an unknown value.
         */
        fun from(value: String): Visibility? = values().firstOrNull { it.name == value }

        /**
         * The raw values in declaration order.
         */
        fun list(): List<String> = values().map { it.name }
    }
}
