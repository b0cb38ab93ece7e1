/*
 * Lists the question control kinds, each tied to the raw string that toString returns and from
 * matches.
 */
package com.gallaza.constellation.ui.apps.assessments.models

enum class AssessmentQuestionControl(private val rawValue: String) {
    CHOICES("choices"),
    CHOICES_COMMENT("choices_comment"),
    CHOICES_MULTI("choices_multi"),
    CHOICES_MULTI_COMMENT("choices_multi_comment"),
    SHORT_TEXT("short text"),
    LONG_TEXT("long text"),
    INT("int");

    override fun toString(): String = rawValue

    companion object {
        /**
         * Exact, case-sensitive match; an unknown string such as "short_text" returns null.
         */
        fun from(rawValue: String): AssessmentQuestionControl? {
            for (value in values()) {
                if (value.rawValue == rawValue) return value
            }

            return null
        }
    }
}
