/*
 * Wraps one Couchbase Lite query condition in Parcelable form and rebuilds it as an Expression on
 * demand. The data class holds a property name, a comparison kind and either a single value or a
 * set of values, and toExpression picks the operand and builds the matching Expression.
 */
package com.gallaza.constellation.services.database

import android.os.Parcel
import android.os.Parcelable
import com.couchbase.lite.ArrayExpression
import com.couchbase.lite.Expression
import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.RawValue
import java.util.Date

@Parcelize
data class ParcelableExpression<T>(
    val property: String,
    val expressionType: ExpressionType,
    val value: @RawValue T? = null,
    val dateValue: Date? = null,
    val inValues: Set<@RawValue T>? = null,
    val inDateValues: Set<Date>? = null
): Parcelable {

    fun toExpression(): Expression {
        // value takes priority over dateValue, and if both are null the operand is an empty
        // string, which the Null and NotNull branches never read.
        val expValue = (value ?: dateValue)?.let { Expression.value(it) } ?: Expression.value("")
        return when(expressionType) {
            ExpressionType.Equal -> Expression.property(property).equalTo(expValue)
            ExpressionType.NotEqual -> Expression.property(property).notEqualTo(expValue)
            ExpressionType.NotNull -> Expression.property(property).notNullOrMissing()
            ExpressionType.Like -> Expression.property(property).like(expValue)
            // Negating notNullOrMissing means Null also matches documents where the property is
            // missing entirely.
            ExpressionType.Null -> Expression.not(Expression.property(property).notNullOrMissing())
            ExpressionType.In -> {
                // Matches when any element of the property's array is one of the given values
                val values = inValues ?: inDateValues
                // inValues takes priority over inDateValues, and if both are null an empty array
                // is passed to in.
                values?.map { Expression.value(it) }.let {
                    // The variable name "x" must match in any() and satisfies() so that the
                    // condition is tested against each array element.
                    return ArrayExpression.any(ArrayExpression.variable("x"))
                        .`in`(Expression.property(property))
                        .satisfies(
                            ArrayExpression.variable("x").`in`(*(it?.toTypedArray() ?: emptyArray()))
                        )
                }
            }
        }
    }
}
