/*
 * Names the four stages of an assessment in declaration order and turns a stored name back into a
 * stage by exact, case-sensitive match. For example, "IN_PROGRESS" gives IN_PROGRESS, while
 * "in_progress" gives null.
 */
package com.gallaza.constellation.ui.apps.assessments.models

/**
 * The stages of an [Assessment]; the constant's name is what is stored in [Assessment.status].
 */
enum class AssessmentStatus {
    NOT_STARTED,
    IN_PROGRESS,
    SUBMITTED,
    APPROVED;

    companion object {
        /**
         * The status stored under [value], or null for an unknown or empty value.
         */
        fun from(value: String): AssessmentStatus? = values().firstOrNull { it.name == value }
    }
}
