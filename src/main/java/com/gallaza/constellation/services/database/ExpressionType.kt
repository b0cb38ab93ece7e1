/*
 * Six test kinds, each constant carrying only its name and ordinal.
 */
package com.gallaza.constellation.services.database

/**
 * The test a [ParcelableExpression] makes of its property; see [ParcelableExpression.toExpression].
 */
enum class ExpressionType {
    Equal, NotEqual, NotNull, Like, Null, In
}
