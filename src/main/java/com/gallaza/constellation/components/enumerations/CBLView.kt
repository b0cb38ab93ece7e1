/*
 * Names the kinds of locally stored documents, one constant per kind, from Annotations to
 * UserSettings; each name is the tag that marks a stored document as belonging to that kind.
 */
package com.gallaza.constellation.components.enumerations

/**
 * The local "view" a Couchbase document belongs to. Its name is written as the document's
 * "mn_view" property, so toString() gives the constant's name and renaming a constant changes
 * which stored documents it finds.
 */
enum class CBLView {
    Annotations,
    Assessments,
    AssessmentTemplates,
    Assets,
    AssetTemplates,
    Configs,
    Documents,
    Events,
    EventTemplates,
    FieldInterviews,
    FieldReports,
    FieldReportTemplates,
    HazmatItems,
    Incidents,
    LinkDocuments,
    Links,
    MapLayers,
    Squintems,
    TeamMembers,
    ThreatStreams,
    UploadDocuments,
    UserProfile,
    UserSettings
}
