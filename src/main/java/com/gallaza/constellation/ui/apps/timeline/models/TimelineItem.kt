/*
 * Marker type that lets timeline entries be used wherever a SearchItem is expected.
 */
package com.gallaza.constellation.ui.apps.timeline.models

import com.gallaza.constellation.ui.apps.search.models.SearchItem

interface TimelineItem : SearchItem
